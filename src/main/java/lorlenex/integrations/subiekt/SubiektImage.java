package lorlenex.integrations.subiekt;

/**
 * A picture of a Subiekt item: its tw_ZdjecieTw id and the image bytes.
 */
public class SubiektImage {

	private Integer id;
	private byte[] content;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Returns the stored array itself, so changes to it change this image.
	 */
	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
