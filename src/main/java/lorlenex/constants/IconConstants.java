/*
 * Classpath resource paths for the icons and images the views load, grouped by subfolder: row
 * states, confirmation marks, checkboxes, radio buttons, sort arrows, menu entries, window
 * controls, text field borders and edges. An entry ending in _ROLLOVER names the image for the
 * hovered state of its matching entry.
 */
package lorlenex.constants;

public interface IconConstants {

	public static final String ICON = "lorlenex/resources/icons/icon.png";
	
	/**
	 * Four row-state images: ok, modified, error and added.
	 */
	public static final String ICON_STATUS_OK = "lorlenex/resources/icons/states/ok.png";
	
	public static final String ICON_STATUS_MODIFIED = "lorlenex/resources/icons/states/modified.png";
	
	public static final String ICON_STATUS_ERROR = "lorlenex/resources/icons/states/error.png";
	
	public static final String ICON_STATUS_ADDED = "lorlenex/resources/icons/states/added.png";
	
	/**
	 * Confirmation marks come in three images: yes, no, and a selected form of no.
	 */
	public static final String ICON_YES = "lorlenex/resources/icons/confirmed/yes.png";
	
	public static final String ICON_NO = "lorlenex/resources/icons/confirmed/no.png";
	
	public static final String ICON_NO_SELECTED = "lorlenex/resources/icons/confirmed/no_selected.png";
	
	public static final String ICON_PLUS = "lorlenex/resources/icons/plus.png";
	
	public static final String ICON_MINUS = "lorlenex/resources/icons/minus.png";
	
	public static final String ICON_DELETE = "lorlenex/resources/icons/adddelete/delete.png";
	
	public static final String ICON_QUESTION = "lorlenex/resources/icons/question.png";
	
	public static final String ICON_TRAY = "lorlenex/resources/icons/tray.png";
	
	public static final String ICON_IMG_NONE = "lorlenex/resources/icons/none.png";
	
	public static final String ICON_IMG_LOADING = "lorlenex/resources/icons/loading.png";
	
	/**
	 * Checkbox images come in four: checked and unchecked, each with a rollover version.
	 */
	public static final String ICON_CHECKBOX_CHECKED = "lorlenex/resources/icons/checkbox/checked.png";
	
	public static final String ICON_CHECKBOX_UNCHECKED = "lorlenex/resources/icons/checkbox/unchecked.png";

	public static final String ICON_CHECKBOX_CHECKED_ROLLOVER = "lorlenex/resources/icons/checkbox/checked_rollover.png";

	public static final String ICON_CHECKBOX_UNCHECKED_ROLLOVER = "lorlenex/resources/icons/checkbox/unchecked_rollover.png";
	
	public static final String ICON_RADIO_CHECKED = "lorlenex/resources/icons/radiobutton/selected.png";
	
	public static final String ICON_RADIO_UNCHECKED = "lorlenex/resources/icons/radiobutton/deselected.png";
	
	public static final String ICON_SORT_ASC = "lorlenex/resources/icons/sort/asc.png";

	public static final String ICON_SORT_DESC = "lorlenex/resources/icons/sort/desc.png";
	
	/**
	 * Products and orders each have plain, normal and rollover images in the menu folder.
	 */
	public static final String MENU_PRODUCTS_NORMAL = "lorlenex/resources/icons/menu/products_normal.png";
	
	public static final String MENU_PRODUCTS_ROLLOVER = "lorlenex/resources/icons/menu/products_rollover.png";
	
	public static final String MENU_PRODUCTS = "lorlenex/resources/icons/menu/products.png";
	
	public static final String MENU_ORDERS = "lorlenex/resources/icons/menu/orders.png";
	
	public static final String MENU_ORDERS_ROLLOVER = "lorlenex/resources/icons/menu/orders_rollover.png";
	
	public static final String MENU_ORDERS_NORMAL = "lorlenex/resources/icons/menu/orders_normal.png";
	
	/**
	 * The window close and minimize buttons each pair a normal image with a rollover image.
	 */
	public static final String ICON_CLOSE = "lorlenex/resources/icons/close.png";
	
	public static final String ICON_CLOSE_ROLLOVER = "lorlenex/resources/icons/close_rollover.png";
	
	public static final String ICON_MINIMIZE = "lorlenex/resources/icons/minimize.png";
	
	public static final String ICON_MINIMIZE_ROLLOVER = "lorlenex/resources/icons/minimize_rollover.png";
		
	/**
	 * {WIDTH} is a placeholder inside the file name; the 30x and 48x templates differ only in the
	 * file name prefix before it.
	 */
	public static final String TEXT_FIELD_BORDER = "lorlenex/resources/icons/borders/border{WIDTH}.png";
	
	public static final String TEXT_FIELD_BORDER_30 = "lorlenex/resources/icons/borders/border30x{WIDTH}.png";

	public static final String TEXT_FIELD_BORDER_48 = "lorlenex/resources/icons/borders/border48x{WIDTH}.png";
	
	public static final String APP_SMALL = "lorlenex/resources/icons/cartshoper.png";
	
	/**
	 * The filter icon pairs with a rollover image, like the menu and window controls.
	 */
	public static final String ICON_FILTER = "lorlenex/resources/icons/filtruj.png";
	
	public static final String ICON_FILTER_ROLLOVER = "lorlenex/resources/icons/filtruj_rollover.png";

	public static final String ICON_INFO = "lorlenex/resources/icons/info.png";
	
	public static final String ICON_INFO_GRAY = "lorlenex/resources/icons/info_gray.png";
	
	/**
	 * ICON_TL, ICON_TR, ICON_BL and ICON_BR load from the edges folder, with file names matching
	 * the constant suffixes.
	 */
	public static final String ICON_TL = "lorlenex/resources/icons/edges/tl.png";
	
	public static final String ICON_TR = "lorlenex/resources/icons/edges/tr.png";
	
	public static final String ICON_BL = "lorlenex/resources/icons/edges/bl.png";
	
	public static final String ICON_BR = "lorlenex/resources/icons/edges/br.png";
	
	public static final String ICON_TAG = "lorlenex/resources/icons/tag.png";
	
	public static final String ICON_TREE_FOLDER = "lorlenex/resources/icons/tree/folder.png";

}
