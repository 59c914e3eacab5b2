package lorlenex.listeners;

public abstract class HttpListener {
	
	protected int len = 0;

	/**
	 * Callback po otrzymaniu pakietu danych - informacja na temat postepu
	 * @param size
	 */
	public void progress(int size) {}

	/**
	 * Callback po otrzymaniu pierwszego pakietu danych
	 * @param len
	 */
	public void init(int len) {
		// Stays 0 until init is called, so getLen returns 0 before the first packet arrives.
		this.len = len;
	}

	/**
	 * Getter dla dlugosci pliku
	 * @return
	 */
	public int getLen() {
		return len;
	}
}
