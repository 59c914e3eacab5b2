package lorlenex.integrations.wfmag;

/**
 * One picture of a WF-MAG article: the id_bloba and the bytes of artykul_blob.zdjecie.
 */
public class WfmagImage {

	private Integer id;

	private byte[] content;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Keeps the given array itself, not a copy, so later changes to that array show here.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}
}
