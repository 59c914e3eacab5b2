/*
 * Holds a unit as a keyed value object, with an optional list of per-language Unit entries.
 * getUnit builds a fresh Unit and calls the inherited set on it with only the id, floating point
 * and added keys.
 */
package lorlenex.models.vo;

import java.util.List;

public class Unit extends AbstractVo {

	public static final String FIELD_ID = "unit_id";
	public static final String FIELD_FLOATING_POINT = "floating_point";
	public static final String FIELD_ADDED = "added";
	public static final String FIELD_TRANSLATION_ID = "translation_id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_LANG_ID = "lang_id";

	//pola dodatkowe
	private List<Unit> translations;

	/**
	 * @return the translations
	 */
	public List<Unit> getTranslations() {
		return this.translations;
	}

	/**
	 * @param translations the translations to set
	 */
	public void setTranslations(List<Unit> translations) {
		this.translations = translations;
	}

	/**
	 * The translation keys are not passed to set. translations stays null on the result because
	 * the field has no initializer.
	 */
	public Unit getUnit() {
		Unit unit = new Unit();
		this.set(unit, Unit.FIELD_ID);
		this.set(unit, Unit.FIELD_FLOATING_POINT);
		this.set(unit, Unit.FIELD_ADDED);
		return unit;
	}

}
