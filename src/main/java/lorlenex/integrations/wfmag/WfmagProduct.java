/*
 * Collects the column keys under which a Wfmag article's data is read; the class adds no fields or
 * methods of its own to AbstractVo, so these constants are all it contributes.
 */
package lorlenex.integrations.wfmag;

import lorlenex.models.vo.AbstractVo;

public class WfmagProduct extends AbstractVo {

	/**
	 * Wfmag external query field names
	 */
	public static final String FIELD_ID = "id_artykulu";
	public static final String FIELD_INDEKS_KATALOGOWY = "indeks_katalogowy";
	/**
	 * This key is separate from the catalogue index above; the useIndeksHandlowy setting in
	 * WfmagConfigBean concerns this one.
	 */
	public static final String FIELD_INDEKS_HANDLOWY = "indeks_handlowy";
	public static final String FIELD_NAZWA = "nazwa";
	public static final String FIELD_OPIS = "opis";
	public static final String FIELD_KOD_KRESKOWY = "kod_kreskowy";
	public static final String FIELD_PRODUCENT = "producent";
	public static final String FIELD_PKWIU = "pkwiu";
	public static final String FIELD_WAGA = "waga";
	public static final String FIELD_JEDNOSTKA = "jednostka";
	public static final String FIELD_VAT_SPRZEDAZY = "vat_sprzedazy";
	public static final String FIELD_KATEGORIA_NAZWA = "kategoria_nazwa";
	/**
	 * The category tree name and the tree code have keys of their own, distinct from the plain
	 * category name above.
	 */
	public static final String FIELD_KATEGORIA_TREE_NAZWA = "kategoria_tree_nazwa";
	public static final String FIELD_KOD_TREE = "kod_tree";
	public static final String FIELD_RODZAJ = "rodzaj";
	
}
