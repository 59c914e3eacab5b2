/*
 * Holds an order status as a keyed value object, with an optional list of per-language Status
 * entries. getStatus builds a fresh Status and calls the inherited set on it with four keys.
 */
package lorlenex.models.vo;

import java.util.List;

public class Status extends AbstractVo {
	/**
	 * These type codes are strings "1" to "4", unlike the int constants in the other value
	 * objects.
	 */
	public static final String TYPE_NEW = "1";
	public static final String TYPE_OPEN = "2";
	public static final String TYPE_CLOSED = "3";
	public static final String TYPE_CANCELLED = "4";


	public static final String FIELD_API_DEFAULT = "default";

	public static final String FIELD_ID = "status_id";
	public static final String FIELD_ACTIVE = "active";
	public static final String FIELD_IS_DEFAULT = "is_default";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_TRANSLATION_ID = "trans_id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_LANG_ID = "lang_id";

	// Pola dodatkowe
	private List<Status> translations;

	/**
	 * @return the translations
	 */
	public List<Status> getTranslations() {
		return this.translations;
	}

	/**
	 * @param translations the translations to set
	 */
	public void setTranslations(List<Status> translations) {
		this.translations = translations;
	}

	/**
	 * FIELD_TRANSLATION_ID, FIELD_NAME and FIELD_LANG_ID are not passed to set. The new Status's
	 * translations list stays null because that field has no initializer.
	 */
	public Status getStatus() {
		Status status = new Status();
		this.set(status, Status.FIELD_ID);
		this.set(status, Status.FIELD_ACTIVE);
		this.set(status, Status.FIELD_IS_DEFAULT);
		this.set(status, Status.FIELD_TYPE);

		return status;
	}
}
