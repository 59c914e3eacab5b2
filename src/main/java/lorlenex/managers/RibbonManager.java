/*
 * Builds the application's ribbon around the main view and reacts to its buttons. The constructor
 * sets the window icon, and initComponents copies the view's three tables into fields.
 * configureRibbon calls the band builders, groups their bands into tasks and registers them: one
 * permanent task, two contextual groups (products and orders) and four integration groups. The
 * filter band builders create the filter widgets and store them in MainView's public fields, which
 * the filter methods and the static reload read back later. Static button and group fields let
 * static methods refresh the ribbon from elsewhere, so configureRibbon must run before any of
 * them.
 */
package lorlenex.managers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.apache.commons.logging.Log;
import org.jdesktop.swingx.JXDatePicker;
import org.pushingpixels.flamingo.api.common.HorizontalAlignment;
import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;
import org.pushingpixels.flamingo.api.common.icon.EmptyResizableIcon;
import org.pushingpixels.flamingo.api.ribbon.AbstractRibbonBand;
import org.pushingpixels.flamingo.api.ribbon.JRibbonBand;
import org.pushingpixels.flamingo.api.ribbon.JRibbonComponent;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenu;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenuEntryFooter;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenuEntryPrimary;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenuEntrySecondary;
import org.pushingpixels.flamingo.api.ribbon.RibbonContextualTaskGroup;
import org.pushingpixels.flamingo.api.ribbon.RibbonElementPriority;
import org.pushingpixels.flamingo.api.ribbon.RibbonTask;
import org.pushingpixels.flamingo.api.ribbon.resize.CoreRibbonResizePolicies;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.constants.Constants;
import lorlenex.constants.Fonts;
import lorlenex.exceptions.ManagerException;
import lorlenex.helpers.BlockComboListener;
import lorlenex.helpers.CheckBoxIcon;
import lorlenex.helpers.TableHelper;
import lorlenex.helpers.renderers.ComboBoxRenderer;
import lorlenex.helpers.validators.FilterValidator;
import lorlenex.models.Clipboard;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.Status;
import lorlenex.threads.optima.OptimaOrdersSynchronizationThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.IconsCache;
import lorlenex.utils.LocaleUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PropertiesReader;
import lorlenex.utils.ResizableIconPng;
import lorlenex.utils.ViewUtils;
import lorlenex.views.AddProductDialog;
import lorlenex.views.ChangePriceDialog;
import lorlenex.views.ChangePriceRelativeDialog;
import lorlenex.views.HistoryDialog;
import lorlenex.views.MainView;
import lorlenex.views.config.ActionConfigurationDialog;
import lorlenex.views.config.ConfigureDialog;
import lorlenex.views.config.ConnectionConfigurationDialog;
import lorlenex.views.config.OptimaConfigurationDialog;
import lorlenex.views.config.SubiektConfigurationDialog;
import lorlenex.views.config.WfmagConfigurationDialog;
import lorlenex.views.svg.edit_clear;
import lorlenex.views.svg.edit_copy;
import lorlenex.views.svg.edit_paste;
import lorlenex.views.wizard.actionimport.ActionImportWizard1;
import lorlenex.views.wizard.actionsync.ActionSyncWizard1;
import lorlenex.views.wizard.optima.OptimaWizard1;
import lorlenex.views.wizard.subiekt.SubiektWizard1;
import lorlenex.views.wizard.subiektorders.SubiektOrdersWizard1;
import lorlenex.views.wizard.subiektproducts.SubiektProductsWizard1;
import lorlenex.views.wizard.sync.SyncWizard1;
import lorlenex.views.wizard.wfmagconnection.WfmagConnectionWizard1;
import lorlenex.views.wizard.wfmagorders.WfmagOrdersWizard1;
import lorlenex.views.wizard.wfmagproducts.WfmagProductsWizard1;
import lorlenex.views.wizard.wfmagsync.WfmagSyncWizard1;

/**
 * Manager obsługi ribbona.
 */
public class RibbonManager extends AbstractManager {

	/**
	 * Classpath location of the properties resource behind bundle; every caption ("text.*" keys)
	 * and most icon paths ("icon.*" keys) in this class are looked up there.
	 */
	public static final String RIBON_PROPERTIES_PATH = "lorlenex/resources/ribbon.properties";
	/**
	 * Debug-level switch used throughout: when icons fail to load, stack traces are printed only
	 * if debug logging is enabled, and otherwise the failure is silent.
	 */
	private static Log log = LogFactory.getLogger(RibbonManager.class);
	/**
	 * Rozmiar przycisków wykonującego filtrowanie i czyszczącego
	 */
	public static final Dimension FILTER_BTN_DIMENSION = new Dimension(112, 40);
	/** Referencja na główny widok */
	private MainView view;
	/** Tablica produktów */
	private JTable tableProducts;
	/** Tablica zamówień */
	private JTable tableOrders;
	/** Tablica magazynów */
	private JTable tableStocks;

	/**
	 * Static so that the static reload method can read the same captions as the instance band
	 * builders; it is created once, when the class is loaded.
	 */
	private static PropertiesReader bundle = new PropertiesReader(RIBON_PROPERTIES_PATH);

	/**
	 * Static so updateUndoButtons can reach the ribbon pair and the taskbar pair; they stay null
	 * until getUndoControlBand and configureTaskBar have run.
	 */
	private static JCommandButton undoButton;
	private static JCommandButton redoButton;
	private static JCommandButton taskbarButtonUndo;
	private static JCommandButton taskbarButtonRedo;

	/**
	 * Ribbon clipboard buttons, assigned in getClipboardBand and re-enabled by the static
	 * updateClipboardButtons.
	 */
	private static JCommandButton pasteButton;
	private static JCommandButton copyButton;
	private static JCommandButton clearButton;

	/**
	 * Taskbar twins of the clipboard buttons, assigned in configureTaskBar; updateClipboardButtons
	 * keeps both sets in step.
	 */
	private static JCommandButton taskbarButtonCopy;
	private static JCommandButton taskbarButtonPaste;
	private static JCommandButton taskbarButtonClear;

	/**
	 * Zakładka kontekstowa "Wyszukiwanie" dla produktów
	 */
	protected RibbonContextualTaskGroup productsContextualGroup;

	/**
	 * Zakładka kontekstowa "Wyszukiwanie" dla zamówień
	 */
	protected RibbonContextualTaskGroup ordersContextualGroup;

	/**
	 * Zakładka z integracją Subiekt
	 */
	protected static RibbonContextualTaskGroup subiektContextualGroup;
	/**
	 * Zakładka z integracją Optima
	 */
	protected static RibbonContextualTaskGroup optimaContextualGroup;

	/**
	 * Zakładka z integracją Action
	 */
	protected static RibbonContextualTaskGroup actionContextualGroup;

	/**
	 * Zakładka z integracją WF-MAG
	 */
	protected static RibbonContextualTaskGroup wfmagContextualGroup;

	/**
	 * Konstruktor.
	 * 
	 * @param view
	 *            Referencja na główny widok
	 */
	public RibbonManager(MainView view) {
		// The view is kept for all later builders; the window icon is set at once so it appears
		// even before the ribbon is configured.
		this.view = view;
		try {
			// An icon that fails to load is reported to the bug tracker and swallowed, so
			// construction still completes without an application icon.
			view.setApplicationIcon(new ResizableIconPng(bundle.get("icon.ribbon"), 24, false));
		} catch (Exception e) {
			BugTracker.getInstance().reportError("Can't load icons", getClass(), e);
		}
	}

	/**
	 * Copies the table references that every listener below dereferences when it fires; this must
	 * run before the user can click any ribbon control, or the listeners hit null tables.
	 */
	public void initComponents() {
		tableProducts = view.getProductsTable();
		tableOrders = view.getOrdersTable();
		tableStocks = view.getStocksTable();
	}

	/**
	 * Filtrowanie produktów
	 */
	private void filterProducts() {
		// The && chain short-circuits: validation stops at the first failing field and the later
		// validators are not called. Filtering happens only when all six fields pass. The product
		// details are reset before the new filter runs, so the panel is cleared before the table
		// contents change.
		if (FilterValidator.validateName(view.filterName) && FilterValidator.validateCode(view.filterCode) && FilterValidator.validateFloat(view.filterPriceFrom)
				&& FilterValidator.validateFloat(view.filterPriceTo) && FilterValidator.validateFloat(view.filterStateFrom) && FilterValidator.validateFloat(view.filterStateTo)) {
			view.resetProductDetails();
			view.filterProducts();
		}
	}

	/**
	 * Czyszczenie parametrów filtrowania produktów
	 */
	private void resetFilterProducts() {
		// Each field is painted back to the valid colour first, which removes any marking left by
		// an earlier failed validation; then the details are reset and the view clears its filter.
		view.filterName.setBackground(Colors.validInputColor);
		view.filterCode.setBackground(Colors.validInputColor);
		view.filterPriceFrom.setBackground(Colors.validInputColor);
		view.filterPriceTo.setBackground(Colors.validInputColor);
		view.filterStateFrom.setBackground(Colors.validInputColor);
		view.filterStateTo.setBackground(Colors.validInputColor);
		view.resetProductDetails();
		view.clearFilter();
	}

	/**
	 * Pas filtrów - Akcje
	 * 
	 * @return pas ribbona z głównymi akcjami
	 */
	protected JRibbonBand getProductsFilterActionBand() {
		// Band with the two product filter actions: a large clickable image that applies the
		// filter and a smaller text link that clears it.
		JRibbonBand band = new JRibbonBand(bundle.get("text.actions"), new EmptyResizableIcon(32));

		// A plain JLabel serves as the button; the listener below swaps its icon on hover and
		// starts filtering.
		final JLabel btn = new JLabel();
		btn.setPreferredSize(FILTER_BTN_DIMENSION);
		btn.setHorizontalAlignment(SwingConstants.RIGHT);
		btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// If the icon cannot be loaded, the label stays without an image but still responds to the
		// mouse.
		try {
			btn.setIcon(IconsCache.getIcon("lorlenex/resources/icons/filtruj.png"));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		// Filtering starts on mousePressed, as soon as the button goes down, while the clear link
		// below waits for mouseClicked, which needs a press and release in the same spot.
		btn.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				filterProducts();
			}

			public void mouseEntered(MouseEvent e) {
				try {
					btn.setIcon(IconsCache.getIcon("lorlenex/resources/icons/filtruj_rollover.png"));
				} catch (Exception e1) {
					if (log.isDebugEnabled()) {
						e1.printStackTrace();
					}
				}
			}

			public void mouseExited(MouseEvent e) {
				try {
					btn.setIcon(IconsCache.getIcon("lorlenex/resources/icons/filtruj.png"));
				} catch (Exception e1) {
					if (log.isDebugEnabled()) {
						e1.printStackTrace();
					}
				}
			}

		});
		// The second argument is the row span: the filter image takes two rows of the band and the
		// clear link below takes one.
		band.addRibbonComponent(new JRibbonComponent(btn), 2);

		// Text link coloured dark blue and switched to blue while hovered, imitating a hyperlink.
		final JLabel clearFilterlabel = new JLabel(bundle.get("text.actions.clear"));
		clearFilterlabel.setPreferredSize(new Dimension(109, 30));
		clearFilterlabel.setFont(new Font("Tahoma", Font.PLAIN, 13));
		clearFilterlabel.setHorizontalAlignment(SwingConstants.CENTER);
		clearFilterlabel.setForeground(Colors.veryDarkBlue);
		clearFilterlabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		clearFilterlabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				resetFilterProducts();
			}

			public void mouseEntered(MouseEvent e) {
				clearFilterlabel.setForeground(Colors.blue);
			}

			public void mouseExited(MouseEvent e) {
				clearFilterlabel.setForeground(Colors.veryDarkBlue);
			}

		});
		band.addRibbonComponent(new JRibbonComponent(clearFilterlabel), 1);

		// The "none" resize policies keep this band at full size; it is never collapsed when the
		// ribbon gets narrow.
		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas filtrów - Pola edycyjne
	 * 
	 * @return pas ribbona z polami filtrowania
	 */
	protected JRibbonBand getProductsFilterBand() {
		// Creates every product filter widget and stores it in MainView's public fields;
		// filterProducts, resetFilterProducts and reload all use those fields, so this must run
		// first. Text fields start filtering on Enter, and startGroup splits the band into name
		// and code, category and producer, price and stock ranges, and flags.
		JRibbonBand band = new JRibbonBand(bundle.get("text.filter"), new EmptyResizableIcon(32));

		// nazwa
		view.filterName = new JTextField();
		JPanel panel = new JPanel();
		final JLabel namePanelLabel = new JLabel(bundle.get("text.filter.name"));
		panel.add(namePanelLabel);
		panel.add(view.filterName);
		// Null icon and empty caption: the visible label sits inside the panel, next to the field,
		// instead of being drawn by the ribbon component.
		band.addRibbonComponent(new JRibbonComponent(null, "", panel));

		// Enter in the name field runs the same validation and filter as the filter button.
		view.filterName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterProducts();
			}
		});
		// Gives the field the common look at 180 pixels wide, the width also used for the code
		// field and both combos.
		ViewUtils.stylizeComponent(view.filterName, 180);

		// kod
		view.filterCode = new JTextField();
		JPanel panel1 = new JPanel();
		panel1.add(new JLabel(bundle.get("text.filter.id.code")));
		panel1.add(view.filterCode);

		band.addRibbonComponent(new JRibbonComponent(null, "", panel1));
		// The code field is made opaque so that the background colours set by validation and reset
		// are actually painted.
		view.filterCode.setOpaque(true);
		view.filterCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterProducts();
			}
		});
		ViewUtils.stylizeComponent(view.filterCode, 180);

		// szukaj w opisach
		view.filterSearchInDescriptions = new JCheckBox("Szukaj w opisach");
		view.filterSearchInDescriptions.setIcon(new CheckBoxIcon());
		view.filterSearchInDescriptions.setFocusable(false);
		// Switching description search only changes the name label's caption and returns focus to
		// the name field. The checkbox is not focusable, so toggling it does not move the keyboard
		// focus away from the text fields.
		view.filterSearchInDescriptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (view.filterSearchInDescriptions.isSelected()) {
					namePanelLabel.setText(bundle.get("text.filter.name.and.description"));
					view.filterName.requestFocus();
				} else {
					namePanelLabel.setText(bundle.get("text.filter.name"));
					view.filterName.requestFocus();
				}
			}

		});
		// Added after the code field, so the checkbox belongs to the first group with name and
		// code.
		band.addRibbonComponent(new JRibbonComponent(null, "", view.filterSearchInDescriptions));

		// Starts a new visual group; the category and producer combos go into it.
		band.startGroup();

		// kategoria
		DefaultComboBoxModel model = new DefaultComboBoxModel(registry.getSessionManager().getCategoriesNames());
		// The "all" entry is put at index 0, ahead of the session's category names: names [A, B]
		// become [all, A, B]. Selecting index 0 then means no category limit.
		model.insertElementAt(bundle.get("text.filter.categories.all"), 0);
		view.filterCategory = new JComboBox(model);
		view.filterCategory.setPreferredSize(new Dimension(180, 23));
		view.filterCategory.setSelectedIndex(0);

		JPanel panel2 = new JPanel();
		panel2.add(new JLabel(bundle.get("text.filter.category")));
		panel2.add(view.filterCategory);
		band.addRibbonComponent(new JRibbonComponent(null, "", panel2));
		ViewUtils.stylizeComponent(view.filterCategory, 180);

		// producent
		DefaultComboBoxModel model1 = new DefaultComboBoxModel(registry.getSessionManager().getProducersNames());
		// The producer combo follows the same rule: its "all" entry sits at index 0 and starts
		// selected.
		model1.insertElementAt(bundle.get("text.filter.producers.all"), 0);
		view.filterProducer = new JComboBox(model1);
		view.filterProducer.setPreferredSize(new Dimension(180, 23));
		view.filterProducer.setSelectedIndex(0);
		JPanel panel3 = new JPanel();
		panel3.add(new JLabel(bundle.get("text.filter.producer")));
		panel3.add(view.filterProducer);
		band.addRibbonComponent(new JRibbonComponent(null, "", panel3));
		ViewUtils.stylizeComponent(view.filterProducer, 180);

		band.startGroup();

		// cena
		JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// Price range: two 48-pixel fields joined by a separator label, each running the filter on
		// Enter; both must pass validateFloat before filtering runs.
		panel4.add(new JLabel(bundle.get("text.filter.price")));
		view.filterPriceFrom = new JTextField();
		panel4.add(view.filterPriceFrom);
		view.filterPriceFrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterProducts();
			}
		});
		ViewUtils.stylizeComponent(view.filterPriceFrom, 48);
		panel4.add(new JLabel(bundle.get("text.filter.separator")));
		view.filterPriceTo = new JTextField();
		panel4.add(view.filterPriceTo);
		view.filterPriceTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterProducts();
			}
		});
		ViewUtils.stylizeComponent(view.filterPriceTo, 48);
		// Range rows use a FlowLayout aligned to the leading edge, so the "from" field always
		// comes right after the label.
		band.addRibbonComponent(new JRibbonComponent(null, " ", panel4));

		// stan
		JPanel panel5 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// Stock range, built the same way as the price range and checked the same way in
		// filterProducts.
		panel5.add(new JLabel(bundle.get("text.filter.state")));
		view.filterStateFrom = new JTextField();
		panel5.add(view.filterStateFrom);
		view.filterStateFrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterProducts();
			}
		});
		ViewUtils.stylizeComponent(view.filterStateFrom, 48);
		panel5.add(new JLabel(bundle.get("text.filter.separator")));
		view.filterStateTo = new JTextField();
		panel5.add(view.filterStateTo);
		view.filterStateTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterProducts();
			}
		});
		ViewUtils.stylizeComponent(view.filterStateTo, 48);
		band.addRibbonComponent(new JRibbonComponent(null, "", panel5));

		// Last group: the two three-way flag combos and the "added only" checkbox.
		band.startGroup();

		// aktywność
		view.filterActive = new JComboBox(new Object[] { ProductFilter.ACTIVE_ALL, ProductFilter.ACTIVE_YES, ProductFilter.ACTIVE_NO });
		// The three ProductFilter constants are the combo items themselves, in order all, yes, no,
		// and the first one starts selected.
		view.filterActive.setPreferredSize(new Dimension(100, 23));
		JPanel panel6 = new JPanel();
		panel6.add(new JLabel(bundle.get("text.filter.active")));
		panel6.add(view.filterActive);
		band.addRibbonComponent(new JRibbonComponent(null, "", panel6));
		ViewUtils.stylizeComponent(view.filterActive, 100);

		// widoczność na stronie głównej
		view.filterMainPage = new JComboBox(new Object[] { ProductFilter.MAIN_PAGE_ALL, ProductFilter.MAIN_PAGE_YES, ProductFilter.MAIN_PAGE_NO });
		// Main-page visibility uses the same three-way choice with its own ProductFilter
		// constants.
		view.filterMainPage.setPreferredSize(new Dimension(100, 23));
		JPanel panel7 = new JPanel();
		panel7.add(new JLabel(bundle.get("text.filter.main.page")));
		panel7.add(view.filterMainPage);
		band.addRibbonComponent(new JRibbonComponent(null, "", panel7));
		ViewUtils.stylizeComponent(view.filterMainPage, 100);

		// tylko dodane
		view.filterAdded = new JCheckBox("Tylko dodane produkty");
		// No listener is attached to this checkbox here, so toggling it does not start filtering
		// by itself.
		view.filterAdded.setIcon(new CheckBoxIcon());
		view.filterAdded.setFocusable(false);
		band.addRibbonComponent(new JRibbonComponent(null, "", view.filterAdded));

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Filtrowanie zamówień
	 */
	private void filterOrders() {
		// Only the client field is validated; the date and combo fields need no check here,
		// because their values come from pickers and fixed lists.
		if (FilterValidator.validateClient(view.filterClient)) {
			view.resetOrderDetails();
			view.filterOrders();
		}
	}

	/**
	 * Czysczenie parametrów wyszukiwania zamówień
	 */
	private void resetFilterOrders() {
		// Clears the client field's validation colour, then the order details, then the view's
		// order filter, the same order as the product reset.
		view.filterClient.setBackground(Colors.validInputColor);
		view.resetOrderDetails();
		view.clearOrdersFilter();
	}

	/**
	 * Pas filtrów - Akcje
	 * 
	 * @return pas ribbona z głównymi akcjami
	 */
	protected JRibbonBand getOrdersFilterActionBand() {
		// Same layout and behaviour as the product action band; only the filter and reset targets
		// are the order versions.
		JRibbonBand band = new JRibbonBand(bundle.get("text.actions"), new EmptyResizableIcon(32));

		final JLabel btn = new JLabel();
		btn.setPreferredSize(FILTER_BTN_DIMENSION);
		btn.setHorizontalAlignment(SwingConstants.RIGHT);
		btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		try {
			btn.setIcon(IconsCache.getIcon("lorlenex/resources/icons/filtruj.png"));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		btn.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				filterOrders();
			}

			public void mouseEntered(MouseEvent e) {
				try {
					btn.setIcon(IconsCache.getIcon("lorlenex/resources/icons/filtruj_rollover.png"));
				} catch (Exception e1) {
					if (log.isDebugEnabled()) {
						e1.printStackTrace();
					}
				}
			}

			public void mouseExited(MouseEvent e) {
				try {
					btn.setIcon(IconsCache.getIcon("lorlenex/resources/icons/filtruj.png"));
				} catch (Exception e1) {
					if (log.isDebugEnabled()) {
						e1.printStackTrace();
					}
				}
			}

		});
		// Same row spans as the product band: two rows for the image and one for the clear link.
		band.addRibbonComponent(new JRibbonComponent(btn), 2);

		final JLabel clearFilterlabel = new JLabel(bundle.get("text.actions.clear"));
		clearFilterlabel.setPreferredSize(new Dimension(109, 30));
		clearFilterlabel.setFont(new Font("Tahoma", Font.PLAIN, 13));
		clearFilterlabel.setHorizontalAlignment(SwingConstants.CENTER);
		clearFilterlabel.setForeground(Colors.veryDarkBlue);
		clearFilterlabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		clearFilterlabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				resetFilterOrders();
			}

			public void mouseEntered(MouseEvent e) {
				clearFilterlabel.setForeground(Colors.blue);
			}

			public void mouseExited(MouseEvent e) {
				clearFilterlabel.setForeground(Colors.veryDarkBlue);
			}

		});
		band.addRibbonComponent(new JRibbonComponent(clearFilterlabel), 1);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas filtrów - Pola edycyjne
	 * 
	 * @return pas ribbona z polami filtrowania
	 */
	protected JRibbonBand getOrdersFilterBand() {

		// Format for the two read-only date fields, year-month-day. The pickers themselves use
		// day-month-year, so the field text and the picker text are in different orders.
		final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

		// Order filter band: the client field, the date range and the status and confirmation
		// combos, with groups split by startGroup.
		JRibbonBand band = new JRibbonBand(bundle.get("text.orders.filter"), new EmptyResizableIcon(32));

		// klient
		view.filterClient = new JTextField();
		JPanel panel = new JPanel();
		panel.add(new JLabel(bundle.get("text.orders.filter.client")));
		panel.add(view.filterClient);
		// The client field, like the product fields, carries its label inside the panel and starts
		// order filtering on Enter.
		band.addRibbonComponent(new JRibbonComponent(null, "", panel));

		view.filterClient.setOpaque(true);
		view.filterClient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterOrders();
			}
		});
		ViewUtils.stylizeComponent(view.filterClient, 300);

		// data zamówienia
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel1.add(new JLabel(bundle.get("text.orders.filter.date")));
		view.filterOrderDateFrom = new JTextField();
		// The date fields are not editable; their text comes only from the pickers' listeners, so
		// it is either empty or in fmt's pattern.
		view.filterOrderDateFrom.setEditable(false);
		view.filterOrderDateFrom.setHorizontalAlignment(SwingConstants.CENTER);
		panel1.add(view.filterOrderDateFrom);
		ViewUtils.stylizeComponent(view.filterOrderDateFrom, 100);
		// Each picker starts on the current day. Its editor text is painted transparent and the
		// picker is shrunk to 19x18, so mostly its popup button shows; the listener turns the text
		// black after the first pick.
		view.datePicker1 = new JXDatePicker(new Date());
		view.datePicker1.getEditor().setForeground(Colors.transparent);
		view.datePicker1.getEditor().setBorder(new LineBorder(Colors.borderColor));
		view.datePicker1.setFont(Fonts.datePicker);
		view.datePicker1.setFormats(new String[] { "dd-MM-yyyy" });
		view.datePicker1.setPreferredSize(new Dimension(19, 18));
		view.datePicker1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// On each pick, the chosen date is formatted with fmt and copied into the "from" field,
		// which is what the order filter shows.
		view.datePicker1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				view.datePicker1.getEditor().setForeground(Color.black);
				view.filterOrderDateFrom.setText(fmt.format(view.datePicker1.getDate()));
			}
		});
		panel1.add(view.datePicker1);

		panel1.add(new JLabel(bundle.get("text.orders.filter.separator")));
		view.filterOrderDateTo = new JTextField();
		view.filterOrderDateTo.setEditable(false);
		view.filterOrderDateTo.setHorizontalAlignment(SwingConstants.CENTER);
		panel1.add(view.filterOrderDateTo);
		ViewUtils.stylizeComponent(view.filterOrderDateTo, 100);
		// Second picker for the "to" field, set up exactly like the first one.
		view.datePicker2 = new JXDatePicker(new Date());
		view.datePicker2.getEditor().setForeground(Colors.transparent);
		view.datePicker2.getEditor().setBorder(new LineBorder(Colors.borderColor));
		view.datePicker2.setFont(Fonts.datePicker);
		view.datePicker2.setFormats(new String[] { "dd-MM-yyyy" });
		view.datePicker2.setPreferredSize(new Dimension(19, 18));
		view.datePicker2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		view.datePicker2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				view.datePicker2.getEditor().setForeground(Color.black);
				view.filterOrderDateTo.setText(fmt.format(view.datePicker2.getDate()));
			}
		});
		panel1.add(view.datePicker2);

		// Both date fields, their pickers and the separator sit in one FlowLayout panel, so the
		// range stays on one row.
		band.addRibbonComponent(new JRibbonComponent(null, "", panel1));

		band.startGroup();

		// status zamówienia
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.insertElementAt(bundle.get("text.orders.filter.status.all"), 0);
		view.filterOrderStatus = new JComboBox(model);
		view.filterOrderStatus.setPreferredSize(new Dimension(180, 23));
		String previousType = "type:";
		// A header string "type:" plus the type is added each time the type differs from the
		// previous status's type. Statuses typed a, a, b give [all, type:a, n1, n2, type:b, n3].
		// Because previousType starts as "type:", a leading status with an empty type gets no
		// header.
		for (Status status : registry.getSessionManager().getStatuses()) {
			// nagłówek grupy przy zmianie typu statusu
			if (!previousType.equals("type:" + status.get("type"))) {
				previousType = "type:" + (String) status.get("type");
				model.addElement(previousType);
			}
			model.addElement(status.get("name"));
		}
		// The BlockComboListener and the custom renderer are installed before setSelectedIndex(0),
		// so the first selection already goes through the listener.
		view.filterOrderStatus.addActionListener(new BlockComboListener(view.filterOrderStatus));
		view.filterOrderStatus.setRenderer(new ComboBoxRenderer());
		view.filterOrderStatus.setSelectedIndex(0);
		view.filterOrderStatus.setFocusable(false);
		JPanel panel2 = new JPanel();
		panel2.add(new JLabel(bundle.get("text.orders.filter.status")));
		panel2.add(view.filterOrderStatus);
		band.addRibbonComponent(new JRibbonComponent(null, "", panel2));
		ViewUtils.stylizeComponent(view.filterOrderStatus, 180);

		// potwierdzone
		view.filterOrderConfirmed = new JComboBox(new Object[] { OrderFilter.CONFIRMED_ALL, OrderFilter.CONFIRMED_YES, OrderFilter.CONFIRMED_NO });
		// Three-way confirmation choice from OrderFilter constants, in order all, yes, no.
		view.filterOrderConfirmed.setPreferredSize(new Dimension(100, 23));
		JPanel panel3 = new JPanel();
		panel3.add(new JLabel(bundle.get("text.orders.filter.confirmed")));
		panel3.add(view.filterOrderConfirmed);
		band.addRibbonComponent(new JRibbonComponent(null, "", panel3));
		ViewUtils.stylizeComponent(view.filterOrderConfirmed, 100);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas danych
	 * 
	 * @return pas ribbona ze specyficznymi funkcjami danych
	 */
	protected JRibbonBand getDocumentBand() {
		// Data band: one button for the sync wizard and one for downloading every product after a
		// confirmation.
		JRibbonBand band = new JRibbonBand(bundle.get("text.data"), new EmptyResizableIcon(32));

		JCommandButton button = new JCommandButton(bundle.get("text.data.sync"), new ResizableIconPng(bundle.get("icon.data.sync"), 32));
		button.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every wizard and dialog here follows the same three steps: construct with the
				// main frame and true, call initialize, then setVisible(true).
				SyncWizard1 wizard = new SyncWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			}
		});
		band.addCommandButton(button, RibbonElementPriority.TOP);

		JCommandButton button1 = new JCommandButton(bundle.get("text.data.get.all"), new ResizableIconPng(bundle.get("icon.data.get.all"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A full download is asked for first; on yes, the product details are reset and
				// the products manager refills tableProducts.
				if (DialogUtils.confirm(view, MsgUtils.get("confirm.download.all"), MsgUtils.get("confirm.download.all.title"))) {
					// jeśli odpowiedź twierdząca
					view.resetProductDetails();
					registry.getProductsManager().getAllProducts(tableProducts);
				}
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas integracji Subiekt GT
	 * 
	 * @return pas ribbona z funkcjami integracji z Subiektem
	 */
	protected JRibbonBand getSubiektBand() {
		// Subiekt band with three wizards: product import, product sync and order sync.
		JRibbonBand band = new JRibbonBand(bundle.get("text.integrations.subiekt"), new EmptyResizableIcon(32));

		JCommandButton button1 = new JCommandButton(bundle.get("text.integrations.import.products.subiekt"), new ResizableIconPng(
				bundle.get("icon.integrations.import.products.subiekt"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SubiektProductsWizard1 wizard = new SubiektProductsWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		// button1 is reused for each further button; each button keeps its own listener, so
		// reassigning the local variable does not affect the buttons already added.
		button1 = new JCommandButton(bundle.get("text.integrations.sync.subiekt"), new ResizableIconPng(bundle.get("icon.integrations.sync.subiekt"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SubiektWizard1 wizard = new SubiektWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);

			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		button1 = new JCommandButton(bundle.get("text.integrations.sync.orders"), new ResizableIconPng(bundle.get("icon.integrations.sync.subiekt.orders"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SubiektOrdersWizard1 wizard = new SubiektOrdersWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);

			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas integracji Optima
	 * 
	 * @return pas ribbona z funkcjami integracji z Optima
	 */
	protected JRibbonBand getOptimaBand() {
		// Optima band: a product sync wizard and an order download that runs without a wizard.
		JRibbonBand band = new JRibbonBand(bundle.get("text.integrations.optima"), new EmptyResizableIcon(32));

		/* synchronizacja produktów */
		JCommandButton button1 = new JCommandButton(bundle.get("text.integrations.sync.optima"), new ResizableIconPng(bundle.get("icon.integrations.sync.optima"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OptimaWizard1 wizard = new OptimaWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		/* pobieranie zamówień */
		button1 = new JCommandButton(bundle.get("text.integrations.orders.optima"), new ResizableIconPng(bundle.get("icon.integrations.sync.optima"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The order download runs in a new thread, so this listener returns at once and
				// the event thread is not held while orders are synchronised; each click starts
				// another thread.
				new Thread(new OptimaOrdersSynchronizationThread()).start();
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas integracji Action
	 * 
	 * @return pas ribbona z funkcjami integracji z Action
	 */
	protected JRibbonBand getActionBand() {
		// Action band: an import wizard and a sync wizard, each opened with the usual three steps.
		JRibbonBand band = new JRibbonBand(bundle.get("text.integrations.action"), new EmptyResizableIcon(32));

		JCommandButton button = new JCommandButton(bundle.get("text.integrations.import.action"), new ResizableIconPng(bundle.get("icon.integrations.import.action"), 32));
		button.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActionImportWizard1 wizard = new ActionImportWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			}

		});
		band.addCommandButton(button, RibbonElementPriority.TOP);

		button = new JCommandButton(bundle.get("text.integrations.sync.action"), new ResizableIconPng(bundle.get("icon.integrations.sync.action"), 32));
		button.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActionSyncWizard1 wizard = new ActionSyncWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);

			}
		});
		band.addCommandButton(button, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas integracji WF-MAG
	 * 
	 * @return pas ribbona z funkcjami integracji z WF-MAG
	 */
	protected JRibbonBand getWfmagBand() {
		// WF-MAG band: product import, product sync and order wizards, each opened with the usual
		// three steps.
		JRibbonBand band = new JRibbonBand(bundle.get("text.integrations.wfmag"), new EmptyResizableIcon(32));

		JCommandButton button1 = new JCommandButton(bundle.get("text.integrations.import.wfmag"), new ResizableIconPng(bundle.get("icon.integrations.import.products.wfmag"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WfmagProductsWizard1 wizard = new WfmagProductsWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		button1 = new JCommandButton(bundle.get("text.integrations.sync.wfmag"), new ResizableIconPng(bundle.get("icon.integrations.sync.wfmag"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WfmagSyncWizard1 wizard = new WfmagSyncWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);

			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		button1 = new JCommandButton(bundle.get("text.integrations.orders.wfmag"), new ResizableIconPng(bundle.get("icon.integrations.sync.wfmag.orders"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WfmagOrdersWizard1 wizard = new WfmagOrdersWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);

			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas integracji z matterhorn
	 * 
	 * @return pas ribbona z funkcjami integracji z baza danych matterhorn
	 */
	protected JRibbonBand getMatterhornBand() {
		JRibbonBand band = new JRibbonBand(bundle.get("text.integrations.matterhorn"), new EmptyResizableIcon(32));

		JCommandButton button1 = new JCommandButton(bundle.get("text.integrations.download.matterhorn"), new ResizableIconPng(
				bundle.get("icon.integrations.download.matterhorn"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		button1 = new JCommandButton(bundle.get("text.integrations.sync.matterhorn"), new ResizableIconPng(bundle.get("icon.integrations.sync.matterhorn"), 32));
		button1.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Przeładowanie danych
	 * 
	 */
	public static void reload() {
		// Static refresh for after a session change: the work is posted to the event thread, where
		// it rebuilds the locale, status, category and producer combos. It needs localeCombo and
		// the view's filter combos, so it only works after configureRibbon has built them.
		SwingUtilities.invokeLater(new Runnable() {
			public synchronized void run() {
				/* locale */
				String[] localesNames = registry.getSessionManager().getLocalesNames();
				DefaultComboBoxModel model = new DefaultComboBoxModel(localesNames);
				localeCombo.setModel(model);
				// Every entry is compared with the current locale id and nothing stops the loop,
				// so if two names map to that id, the last one ends up selected.
				for (int i = 0; i < model.getSize(); i++) {
					String elementAt = (String) model.getElementAt(i);
					Integer localeId = registry.getSessionManager().getLocaleId(elementAt);
					Integer currentLocaleId = registry.getSessionManager().getLocaleId();
					if (localeId != null && localeId.equals(currentLocaleId)) {
						localeCombo.setSelectedIndex(i);
					}
				}

				/* filtrowanie zamówień */
				DefaultComboBoxModel model1 = new DefaultComboBoxModel(registry.getSessionManager().getStatusNames());
				model1.insertElementAt(bundle.get("text.orders.filter.status.all"), 0);
				// The view is reached through Registry because a static method has no view field.
				Registry.getInstance().getMainView().filterOrderStatus.setModel(model1);
				Registry.getInstance().getMainView().filterOrderStatus.setSelectedIndex(0);

				/* filtrowanie produktów */
				// kategorie
				DefaultComboBoxModel model2 = new DefaultComboBoxModel(registry.getSessionManager().getCategoriesNames());
				model2.insertElementAt(bundle.get("text.filter.categories.all"), 0);
				Registry.getInstance().getMainView().filterCategory.setModel(model2);
				Registry.getInstance().getMainView().filterCategory.setSelectedIndex(0);
				// producenci
				DefaultComboBoxModel model3 = new DefaultComboBoxModel(registry.getSessionManager().getProducersNames());
				model3.insertElementAt(bundle.get("text.filter.producers.all"), 0);
				Registry.getInstance().getMainView().filterProducer.setModel(model3);
				Registry.getInstance().getMainView().filterProducer.setSelectedIndex(0);
			}
		});
	}

	/**
	 * Locale */
	protected static JComboBox localeCombo;

	/**
	 * Pas wyboru języka.
	 * 
	 * @return pas ribbona z wyborem języka
	 */
	protected JRibbonBand getLocaleBand() {
		// Language band: a combo of session locale names drawn with icons, where a new selection
		// reloads the session and the main view.
		JRibbonBand band = new JRibbonBand(bundle.get("text.locale"), new EmptyResizableIcon(32));

		// Stored in a static field so that reload can later replace its model.
		localeCombo = new JComboBox(registry.getSessionManager().getLocalesNames());
		localeCombo.setPreferredSize(new Dimension(120, 24));
		localeCombo.setFocusable(false);
		ViewUtils.stylizeComponent(localeCombo, 120, 30);

		// zaznaczenie wybranego języka
		String localeName = registry.getSessionManager().getLocaleName(registry.getSessionManager().getLocaleId());
		// Selects the first item equal to the session's current locale name; if none matches, the
		// combo's default selection stays.
		for (int i = 0; i < localeCombo.getItemCount(); i++) {
			if (((String) localeCombo.getItemAt(i)).equals(localeName)) {
				localeCombo.setSelectedIndex(i);
				break;
			}
		}

		// The renderer builds a new label for each cell: the flag icon and language name come from
		// LocaleUtils for the locale string, and an 8-pixel transparent border serves as padding.
		localeCombo.setRenderer(new ListCellRenderer() {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel label = new JLabel();
				label.setOpaque(true);
				label.setIcon(LocaleUtils.getLocaleIcon((String) value));
				label.setText(LocaleUtils.getLanguageName((String) value));
				label.setPreferredSize(new Dimension(80, 26));
				label.setIconTextGap(8);
				label.setBorder(new LineBorder(Colors.transparent, 8));
				if (isSelected) {
					label.setBackground(Colors.selection);
				} else {
					label.setBackground(new Color(253, 253, 253));
				}
				return label;
			}
		});
		localeCombo.setFont(Fonts.comboMain);
		// The listener is added after the initial selection above, so setting that selection does
		// not trigger a session reload at startup.
		localeCombo.addActionListener(new ActionListener() {

			// The chosen name is mapped to a locale id, the session is reloaded for it, and then
			// the main view is reloaded. If the session reload throws ManagerException, an error
			// dialog is shown and the view reload is skipped.
			public void actionPerformed(ActionEvent e) {
				String selectedItem = (String) ((JComboBox) e.getSource()).getSelectedItem();
				Integer localeId = registry.getSessionManager().getLocaleId(selectedItem);

				log.debug("Locale id: " + localeId + "(" + selectedItem + ")");
				try {
					// przeładowanie danych sesji
					registry.getProductsManager().reloadSession(localeId);
					registry.getMainView().reload();
				} catch (ManagerException e1) {
					DialogUtils.error(MsgUtils.get("error.locale.change"));
				}
			}
		});
		// Row span 2, captioned with the "language" text next to the combo.
		band.addRibbonComponent(new JRibbonComponent(null, bundle.get("text.locale.language"), localeCombo), 2);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas kontroli UNDO-REDO.
	 * 
	 * @return pas ribbona w kontroli UNDO-REDO
	 */
	protected JRibbonBand getUndoControlBand() {
		// Undo and redo buttons start disabled; updateUndoButtons turns them on from UndoManager's
		// state.
		JRibbonBand band = new JRibbonBand(bundle.get("text.undo.control"), new EmptyResizableIcon(32));

		undoButton = new JCommandButton(bundle.get("text.edit.undo"), new ResizableIconPng(bundle.get("icon.edit.undo"), 32, false));
		undoButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		undoButton.setEnabled(false);
		undoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The action works only if UndoManager allows it, and the target table follows the
				// selected view: 1 undoes in products, 2 in orders, and any other value does
				// nothing. The debug line is logged either way.
				if (UndoManager.canUndo()) {
					// cofnięcie akcji
					if (view.getSelectedView() == 1) {
						// produkty
						UndoManager.undo(tableProducts);
					} else if (view.getSelectedView() == 2) {
						// zamówienia
						UndoManager.undo(tableOrders);
					}
				}
				log.debug("undo");
			}
		});
		band.addCommandButton(undoButton, RibbonElementPriority.TOP);

		redoButton = new JCommandButton(bundle.get("text.edit.redo"), new ResizableIconPng(bundle.get("icon.edit.redo"), 32, false));
		redoButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		redoButton.setEnabled(false);
		redoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Redo mirrors undo: canRedo is checked first, then the table is chosen by the
				// selected view, 1 or 2.
				if (UndoManager.canRedo()) {
					// ponowienie akcji
					if (view.getSelectedView() == 1) {
						// produkty
						UndoManager.redo(tableProducts);
					} else if (view.getSelectedView() == 2) {
						// zamówienia
						UndoManager.redo(tableOrders);
					}
				}
				log.debug("redo");
			}
		});
		band.addCommandButton(redoButton, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas Schowka.
	 * 
	 * @return pas ribbona w kontroli schowka.
	 */
	protected JRibbonBand getClipboardBand() {
		// Clipboard band: all three actions work on tableProducts, whatever view is selected, and
		// repaint it afterwards. Copy starts enabled; paste and clear start disabled until
		// updateClipboardButtons finds a non-empty clipboard.
		JRibbonBand band = new JRibbonBand(bundle.get("text.clipboard"), new EmptyResizableIcon(32));

		copyButton = new JCommandButton(bundle.get("text.edit.copy"), new edit_copy());
		copyButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClipboardManager.copy(tableProducts);
				tableProducts.repaint();
				log.debug("paste");
			}
		});
		band.addCommandButton(copyButton, RibbonElementPriority.TOP);

		pasteButton = new JCommandButton(bundle.get("text.edit.paste"), new ResizableIconPng(bundle.get("icon.edit.paste"), 32, false));
		pasteButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		pasteButton.setEnabled(false);
		pasteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClipboardManager.paste(tableProducts);
				tableProducts.repaint();
				log.debug("paste");
			}
		});
		band.addCommandButton(pasteButton, RibbonElementPriority.TOP);

		clearButton = new JCommandButton(bundle.get("text.edit.clear"), new edit_clear());
		clearButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		clearButton.setEnabled(false);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClipboardManager.clear(tableProducts);
				tableProducts.repaint();
				log.debug("paste");
			}
		});
		band.addCommandButton(clearButton, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas edycji.
	 * 
	 * @return pas ribbona w zakładce produkty
	 */
	protected JRibbonBand getEditBand() {
		// Edit band: add product, plus three price-change buttons that need a product selection.
		JRibbonBand band = new JRibbonBand(bundle.get("text.edit"), new EmptyResizableIcon(32));

		// dodawanie produktu
		JCommandButton button = new JCommandButton(bundle.get("text.edit.add.product"), new ResizableIconPng(bundle.get("icon.edit.add.product"), 32, false));
		button.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The add-product dialog opens without any check on the current selection.
				AddProductDialog dialog = new AddProductDialog(registry.getMainFrame(), true);
				dialog.initialize();
				dialog.setVisible(true);
			}
		});
		band.addCommandButton(button, RibbonElementPriority.TOP);

		// view.changePriceButton is reassigned for each of the three price buttons, so after this
		// method the field holds the third (relative) one; all three stay in the band.
		view.changePriceButton = new JCommandButton(bundle.get("text.edit.change.price"), new ResizableIconPng(bundle.get("icon.edit.change.price"), 32, false));
		view.changePriceButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		view.changePriceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no selected rows, an info message is shown and no dialog opens.
				if (tableProducts.getSelectedRowCount() > 0) {
					ChangePriceDialog dialog = new ChangePriceDialog(registry.getMainFrame(), true);
					// ustawienie informacji o liczbie edytowanych produktów
					dialog.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
					dialog.initialize();
					dialog.setVisible(true);
					// Prices change only when the dialog returns a non-null value after closing;
					// the value and the percent flag go to the products manager along with the
					// table.
					if (dialog.getValue() != null) {
						registry.getProductsManager().changePrices(tableProducts, dialog.getValue(), dialog.isByPercent());
					}
				} else {
					DialogUtils.info(view, MsgUtils.get("info.select.products"));
				}
			}
		});
		band.addCommandButton(view.changePriceButton, RibbonElementPriority.MEDIUM);

		// Same dialog and selection check as the first button, but the result goes to
		// changeOtherPrices.
		view.changePriceButton = new JCommandButton(bundle.get("text.edit.change.price.other"), new ResizableIconPng(bundle.get("icon.edit.change.price"), 32, false));
		view.changePriceButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		view.changePriceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableProducts.getSelectedRowCount() > 0) {
					ChangePriceDialog dialog = new ChangePriceDialog(registry.getMainFrame(), true);
					// ustawienie informacji o liczbie edytowanych produktów
					dialog.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
					dialog.initialize();
					dialog.setVisible(true);
					if (dialog.getValue() != null) {
						registry.getProductsManager().changeOtherPrices(tableProducts, dialog.getValue(), dialog.isByPercent());
					}
				} else {
					DialogUtils.info(view, MsgUtils.get("info.select.products"));
				}
			}
		});
		band.addCommandButton(view.changePriceButton, RibbonElementPriority.MEDIUM);

		// Uses ChangePriceRelativeDialog and changeOtherPricesRelative; the selection check and
		// title are the same.
		view.changePriceButton = new JCommandButton(bundle.get("text.edit.change.price.other.relative"), new ResizableIconPng(bundle.get("icon.edit.change.price"), 32, false));
		view.changePriceButton.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_ONLY);
		view.changePriceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableProducts.getSelectedRowCount() > 0) {
					ChangePriceRelativeDialog dialog = new ChangePriceRelativeDialog(registry.getMainFrame(), true);
					// ustawienie informacji o liczbie edytowanych produktów
					dialog.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
					dialog.initialize();
					dialog.setVisible(true);
					if (dialog.getValue() != null) {
						registry.getProductsManager().changeOtherPricesRelative(tableProducts, dialog.getValue(), dialog.isByPercent());
					}
				} else {
					DialogUtils.info(view, MsgUtils.get("info.select.products"));
				}
			}
		});
		band.addCommandButton(view.changePriceButton, RibbonElementPriority.MEDIUM);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas podglądu historii dla produktu LUB zamówienia.
	 * 
	 * @return pas ribbona w zakładce produkt LUB zamówienie.
	 */
	protected JRibbonBand getHistoryBand() {
		// History band: three buttons open a HistoryDialog owned by the view, with periods 1, 7
		// and 30 to match the day, week and month captions. configureRibbon calls this method
		// twice, because a Swing component can have only one parent.
		JRibbonBand band = new JRibbonBand(bundle.get("text.history"), new EmptyResizableIcon(32));
		band.startGroup();

		// historia z ostaniego dnia
		JCommandButton button = new JCommandButton(bundle.get("text.history.today"), new ResizableIconPng(bundle.get("icon.history.today"), 32));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HistoryDialog dialog = new HistoryDialog(view, true);
				// setPeriod is called before initialize, so the dialog is built with the chosen
				// period.
				dialog.setPeriod(1);
				dialog.initialize();
				dialog.setVisible(true);
				log.debug("history.today");
			}
		});
		band.addCommandButton(button, RibbonElementPriority.TOP);

		// historia z ostaniego tygodnia
		JCommandButton button1 = new JCommandButton(bundle.get("text.history.week"), new ResizableIconPng(bundle.get("icon.history.week"), 32));
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HistoryDialog dialog = new HistoryDialog(view, true);
				dialog.setPeriod(7);
				dialog.initialize();
				dialog.setVisible(true);
				log.debug("history.week");
			}
		});
		band.addCommandButton(button1, RibbonElementPriority.TOP);

		// historia ostatniego miesiąca
		JCommandButton button2 = new JCommandButton(bundle.get("text.history.month"), new ResizableIconPng(bundle.get("icon.history.month"), 32));
		button2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HistoryDialog dialog = new HistoryDialog(view, true);
				dialog.setPeriod(30);
				dialog.initialize();
				dialog.setVisible(true);
				log.debug("history.month");
			}
		});
		band.addCommandButton(button2, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas Pomoc.
	 * 
	 * @return pas ribbona z panelem pomocy
	 */
	protected JRibbonBand getHelpBand() {
		// Help band with the about box; configureRibbon also builds it twice, once for each
		// contextual group.
		JRibbonBand band = new JRibbonBand(bundle.get("text.help"), new EmptyResizableIcon(32));
		band.startGroup();

		JCommandButton button = new JCommandButton(bundle.get("text.help.about"), new ResizableIconPng(bundle.get("icon.about"), 32));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The version text gets a suffix by system state: TEST adds " (testowa)", SUBIEKT
				// adds " (Subiekt)", and any other state adds nothing. The result replaces
				// {VERSION} in the about message, shown at 400x230.
				String version = String.valueOf(Constants.VERSION);
				// jeśli wersja testowa
				if (Constants.STATE == Constants.SystemState.TEST) {
					version = version + " (testowa)";
				} else if (Constants.STATE == Constants.SystemState.SUBIEKT) {
					version = version + " (Subiekt)";
				}
				String aboutText = MsgUtils.get("info.about").replace("{VERSION}", version);
				DialogUtils.info(registry.getMainFrame(), aboutText, 400, 230);
			}
		});
		band.addCommandButton(button, RibbonElementPriority.TOP);

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Pas kolumn widocznych w tablicy.
	 * 
	 * @return pas ribbona
	 */
	protected JRibbonBand getVisibleColumnsBand() {
		// One checkbox per ProductsTableModel column, named after the column and with its
		// translated header as tooltip.
		JRibbonBand band = new JRibbonBand(bundle.get("text.visible.columns"), new EmptyResizableIcon(32));

		for (int i = 0; i < ProductsTableModel.COLUMNS.length; i++) {
			JCheckBox box = new JCheckBox(ProductsTableModel.COLUMNS[i], true);
			box.setIcon(new CheckBoxIcon());
			box.setToolTipText(TableHelper.getHeaderTranslation(ProductsTableModel.COLUMNS[i]));
			band.addRibbonComponent(new JRibbonComponent(box));
			// A new group starts after every third checkbox, except after the last one. With 6
			// columns, i=2 starts a group, but at i=5 (6 % 3 == 0) the test i < 5 fails, so no
			// empty group is left at the end.
			if (((i + 1) % 3) == 0 && i < ProductsTableModel.COLUMNS.length - 1) {
				band.startGroup();
			}
			// The starting state comes from VISIBLE and is set before the listener is attached, so
			// it does not remove any columns while the band is built.
			box.setSelected(ProductsTableModel.VISIBLE[i]);
			box.addItemListener(new ItemListener() {
				// The checkbox text is the column name. Unchecking removes the column from
				// tableProducts; checking adds it back and schedules the default widths on a later
				// event-thread pass, after the addition. Both cases clear the clipboard.
				public void itemStateChanged(ItemEvent evt) {
					boolean selected = ((AbstractButton) evt.getSource()).isSelected();
					String columnName = ((AbstractButton) evt.getSource()).getText();
					if (!selected) {
						// bez zaznaczenia -> ukrycie kolumny
						TableHelper.removeColumn(tableProducts, columnName);
					} else {
						// ze zdznaczeniem -> wyświetlenie kolumny
						TableHelper.addColumn(tableProducts, columnName);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// ustawia domyślne wartości rozmiaru kolumn
								TableHelper.initWidthsDefault(tableProducts, ProductsTableModel.LONG_VALUES);
								tableProducts.repaint();
							}
						});
					}
					// wyczyszczenie schowka
					Clipboard.getInstance().clear();
				}
			});
		}

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Konfiguracja widoku produktów
	 * 
	 * @return pas ribbona z ustawieniami widoku
	 */
	protected JRibbonBand getViewConfigBand() {
		// Product view settings: a highlight checkbox kept in sync with Config, and a button that
		// restores the default column widths.
		final JRibbonBand band = new JRibbonBand(bundle.get("text.view.settings"), new EmptyResizableIcon(32));

		// podświetlanie edytowanych elementów
		JCheckBox cb1 = new JCheckBox(bundle.get("text.view.highlight.modified.products"), Config.getInstance().getConfigBean().isHiglightModifiedProducts());
		cb1.setIcon(new CheckBoxIcon());
		cb1.setFocusable(false);
		// The new flag is stored in the config bean and all three tables are repainted, so every
		// table picks up the change at once.
		cb1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// odświeżenie widoku
				boolean higlight = ((AbstractButton) evt.getSource()).isSelected();
				Config.getInstance().getConfigBean().setHiglightModifiedProducts(higlight);
				tableProducts.repaint();
				tableOrders.repaint();
				tableStocks.repaint();
			}
		});
		band.addRibbonComponent(new JRibbonComponent(null, "", cb1));

		// przycisk ustawiający szerokości kolumn
		try {
			// The width button is created inside the try; if the icon cannot be loaded, the button
			// is not added to the band at all.
			JButton b1 = new JButton(bundle.get("text.resize.columns"), IconsCache.getIcon("lorlenex/resources/icons/tag.png"));
			b1.setFocusable(false);
			b1.setPreferredSize(new Dimension(200, 32));
			b1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// ustawia domyślne wartości rozmiaru kolumn
					TableHelper.initWidthsDefault(tableProducts, ProductsTableModel.LONG_VALUES);
				}
			});
			JRibbonComponent c1 = new JRibbonComponent(null, "", b1);
			c1.setHorizontalAlignment(HorizontalAlignment.CENTER);
			band.addRibbonComponent(c1);
		} catch (Exception e1) {
			if (log.isDebugEnabled()) {
				e1.printStackTrace();
			}
		}

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Konfiguracja widoku zamówień
	 * 
	 * @return pas ribbona z ustawieniami widoku
	 */
	protected JRibbonBand getViewConfigBand2() {
		// Order view settings. The checkbox reads and writes the same highlight flag as the
		// product band, and the width button resets tableOrders with the orders' long-value
		// columns.
		final JRibbonBand band = new JRibbonBand(bundle.get("text.view.settings"), new EmptyResizableIcon(32));

		// podświetlanie edytowanych elementów
		JCheckBox cb1 = new JCheckBox(bundle.get("text.view.highlight.modified.orders"), Config.getInstance().getConfigBean().isHiglightModifiedProducts());
		cb1.setIcon(new CheckBoxIcon());
		cb1.setFocusable(false);
		cb1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// odświeżenie widoku
				boolean higlight = ((AbstractButton) evt.getSource()).isSelected();
				Config.getInstance().getConfigBean().setHiglightModifiedProducts(higlight);
				tableProducts.repaint();
				tableOrders.repaint();
				tableStocks.repaint();
			}
		});
		band.addRibbonComponent(new JRibbonComponent(null, "", cb1));

		// przycisk ustawiający szerokości kolumn
		try {
			JButton b1 = new JButton(bundle.get("text.resize.columns"), IconsCache.getIcon("lorlenex/resources/icons/tag.png"));
			b1.setFocusable(false);
			b1.setPreferredSize(new Dimension(200, 32));
			b1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// ustawia domyślne wartości rozmiaru kolumn
					TableHelper.initWidthsDefault(tableOrders, OrdersTableModel.LONG_VALUES);
				}
			});
			JRibbonComponent c1 = new JRibbonComponent(null, "", b1);
			c1.setHorizontalAlignment(HorizontalAlignment.CENTER);
			band.addRibbonComponent(c1);
		} catch (Exception e1) {
			if (log.isDebugEnabled()) {
				e1.printStackTrace();
			}
		}

		band.setResizePolicies(CoreRibbonResizePolicies.getCorePoliciesNone(band));
		return band;
	}

	/**
	 * Taskbar (przyciski umieszczane na ribbonie)
	 */
	protected void configureTaskBar() {

		// Icon-only taskbar copies of the clipboard and undo buttons, with rich tooltips; the
		// order of the addTaskbarComponent calls sets their order on the taskbar. Copy starts
		// enabled and the rest start disabled.
		taskbarButtonCopy = new JCommandButton("", new edit_copy());
		taskbarButtonCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClipboardManager.copy(tableProducts);
				tableProducts.repaint();
			}
		});
		taskbarButtonCopy.setActionRichTooltip(new RichTooltip(bundle.get("text.taskbar.copy"), bundle.get("text.taskbar.copy.hint")));

		view.getRibbon().addTaskbarComponent(taskbarButtonCopy);

		taskbarButtonPaste = new JCommandButton("", new edit_paste());
		taskbarButtonPaste.setEnabled(false);
		taskbarButtonPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClipboardManager.paste(tableProducts);
				tableProducts.repaint();
			}
		});
		taskbarButtonPaste.setActionRichTooltip(new RichTooltip(bundle.get("text.taskbar.paste"), bundle.get("text.taskbar.paste.hint")));
		view.getRibbon().addTaskbarComponent(taskbarButtonPaste);

		taskbarButtonClear = new JCommandButton("", new edit_clear());
		taskbarButtonClear.setEnabled(false);
		taskbarButtonClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ClipboardManager.clear(tableProducts);
				tableProducts.repaint();
			}
		});
		taskbarButtonClear.setActionRichTooltip(new RichTooltip(bundle.get("text.taskbar.clear"), bundle.get("text.taskbar.clear.hint")));
		view.getRibbon().addTaskbarComponent(taskbarButtonClear);

		// A label of blank spaces adds a gap between the clipboard buttons and the undo and redo
		// buttons.
		view.getRibbon().addTaskbarComponent(new JLabel("      "));

		// Taskbar undo and redo use the same view-based dispatch as the band buttons; they start
		// disabled and updateUndoButtons enables them.
		taskbarButtonUndo = new JCommandButton("", new ResizableIconPng(bundle.get("icon.taskbar.undo"), 16));
		taskbarButtonUndo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (UndoManager.canUndo()) {
					// cofnięcie akcji
					if (view.getSelectedView() == 1) {
						// produkty
						UndoManager.undo(tableProducts);
					} else if (view.getSelectedView() == 2) {
						// zamówienia
						UndoManager.undo(tableOrders);
					}
				}
				log.debug("undo");
			}
		});
		taskbarButtonUndo.setActionRichTooltip(new RichTooltip(bundle.get("text.taskbar.undo"), bundle.get("text.taskbar.undo.hint")));
		taskbarButtonUndo.setEnabled(false);
		view.getRibbon().addTaskbarComponent(taskbarButtonUndo);

		taskbarButtonRedo = new JCommandButton("", new ResizableIconPng(bundle.get("icon.taskbar.redo"), 16));
		taskbarButtonRedo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (UndoManager.canRedo()) {
					// ponowienie akcji
					if (view.getSelectedView() == 1) {
						// produkty
						UndoManager.redo(tableProducts);
					} else if (view.getSelectedView() == 2) {
						// zamówienia
						UndoManager.redo(tableOrders);
					}
				}
				log.debug("redo");
			}
		});
		taskbarButtonRedo.setEnabled(false);
		taskbarButtonRedo.setActionRichTooltip(new RichTooltip(bundle.get("text.taskbar.redo"), bundle.get("text.taskbar.redo.hint")));
		view.getRibbon().addTaskbarComponent(taskbarButtonRedo);

	}

	/**
	 * Integracja Subiekt GT
	 */
	private void subiektIntegrationAction() {
		// Already integrated: the configuration dialog opens at once. Otherwise, after a
		// confirmation, a new thread checks the Subiekt database and activates the trial. On
		// success it saves the flag and goes back to the event thread to show the group, select it
		// and open the configuration dialog. If checkSubiekt returns false, nothing further
		// happens here.
		if (cfg.isIntegrationSubiekt()) {
			// jeśli już zintegrowany -> okno konfiguracji
			SubiektConfigurationDialog c = new SubiektConfigurationDialog(registry.getMainFrame(), true);
			c.initialize();
			c.setVisible(true);
		} else {
			// jeśli jeszcze nie zintegrowany -> pytanie o aktywację
			if (DialogUtils.confirm(registry.getMainFrame(), MsgUtils.get("confirm.activate.subiekt"), MsgUtils.get("confirm.activate.subiekt.title"))) {
				// jeśli aktywacja zatwierdzona -> sprawdzenie czy
				// wybrany GT istnieje
				new Thread(new Runnable() {
					public void run() {
						// wyszukanie bazy Subiekt GT
						if (registry.getSubiektManager().checkSubiekt()) {

							// jesli podano poprawną bazę i Subiekt został
							// aktywowany w wersji demo
							if (registry.getSystemManager().activateSubiektTrial()) {
								// zapisanie konfiguracji integracji z
								// Subiektem
								cfg.setIntegrationSubiekt(true);
								// The flag is saved before the UI changes, so the integration is
								// stored even if the dialogs that follow are closed.
								Config.getInstance().save();

								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										// updateIntegrationsTasks runs first, so the Subiekt group
										// is visible before selectGroup(0) selects its task.
										updateIntegrationsTasks();
										selectGroup(0);
										// okno konfiguracji bazy danych
										SubiektConfigurationDialog c = new SubiektConfigurationDialog(registry.getMainFrame(), true);
										c.initialize();
										c.setVisible(true);
									}

								});
							} else {
								DialogUtils.error(registry.getMainFrame(), MsgUtils.get("error.activating.subiekt.trial"));
							}
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Integracja optima
	 */
	private void optimaIntegrationAction() {
		// Optima has no activation step: its configuration dialog opens every time.
		OptimaConfigurationDialog c = new OptimaConfigurationDialog(registry.getMainFrame(), true);
		c.initialize();
		c.setVisible(true);
	}

	/**
	 * Integracja WF-MAG
	 */
	private void wfmagIntegrationAction() {
		// Integrated: the configuration dialog opens. Otherwise, after a confirmation, the
		// connection wizard opens instead.
		if (cfg.isIntegrationWfmag()) {
			// jeśli już zintegrowany -> okno konfiguracji
			WfmagConfigurationDialog c = new WfmagConfigurationDialog(registry.getMainFrame(), true);
			c.initialize();
			c.setVisible(true);
		} else {
			if (DialogUtils.confirm(registry.getMainFrame(), MsgUtils.get("confirm.activate.wfmag"), MsgUtils.get("confirm.activate.wfmag.title"))) {
				// jeśli aktywacja zatwierdzona
				WfmagConnectionWizard1 wizard = new WfmagConnectionWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			}
		}
	}

	/**
	 * Integracja action
	 */
	private void actionIntegrationAction() {
		// Both branches open the same configuration dialog; the only difference is the
		// confirmation before the first activation.
		if (cfg.isIntegrationAction()) {
			// jeśli już zintegrowany -> okno konfiguracji
			ActionConfigurationDialog c = new ActionConfigurationDialog(registry.getMainFrame(), true);
			c.initialize();
			c.setVisible(true);
		} else {
			if (DialogUtils.confirm(registry.getMainFrame(), MsgUtils.get("confirm.activate.action"), MsgUtils.get("confirm.activate.action.title"))) {
				// jeśli aktywacja zatwierdzona
				ActionConfigurationDialog c = new ActionConfigurationDialog(registry.getMainFrame(), true);
				c.initialize();
				c.setVisible(true);
			}
		}
	}

	/**
	 * Menu aplikacji
	 */
	protected void configureApplicationMenu() {

		// SYSTEM BUTTON
		RibbonApplicationMenuEntryPrimary conf = new RibbonApplicationMenuEntryPrimary(new ResizableIconPng(bundle.get("icon.menu.configure"), 32),
				bundle.get("text.menu.configure"), new ActionListener() {
					// With ACTION_AND_POPUP_MAIN_ACTION, clicking the main part of the entry opens
					// the connection dialog, the same one as the first secondary entry; the popup
					// part shows the secondary group.
					public void actionPerformed(ActionEvent e) {
						ConnectionConfigurationDialog dialog = new ConnectionConfigurationDialog(registry.getMainFrame(), true);
						dialog.initialize();
						dialog.setVisible(true);
						log.debug("Konfiguracja");
					}
				}, JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION);

		RibbonApplicationMenuEntrySecondary conf1 = new RibbonApplicationMenuEntrySecondary(new ResizableIconPng(bundle.get("icon.menu.configure.connection"), 32),
				bundle.get("text.menu.configure.connection"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// konfiguracja połączenia
						ConnectionConfigurationDialog dialog = new ConnectionConfigurationDialog(registry.getMainFrame(), true);
						dialog.initialize();
						dialog.setVisible(true);
						log.debug("Konfiguracja połączenia");
					}
				}, JCommandButton.CommandButtonKind.ACTION_ONLY);
		conf1.setDescriptionText(bundle.get("text.menu.configure.connection.hint"));

		RibbonApplicationMenuEntrySecondary conf2 = new RibbonApplicationMenuEntrySecondary(new ResizableIconPng(bundle.get("icon.menu.configure.app"), 32),
				bundle.get("text.menu.configure.app"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// konfiguracja aplikacji
						ConfigureDialog dialog = new ConfigureDialog(registry.getMainFrame(), true);
						dialog.initialize();
						dialog.setVisible(true);
						log.debug("Konfiguracja aplikacji");
					}
				}, JCommandButton.CommandButtonKind.ACTION_ONLY);
		conf2.setDescriptionText(bundle.get("text.menu.configure.app.hint"));

		// The configure entry's secondary group: connection settings and application settings,
		// each with its hint text.
		conf.addSecondaryMenuGroup(bundle.get("text.menu.configure.title"), new RibbonApplicationMenuEntrySecondary[] { conf1, conf2 });

		RibbonApplicationMenuEntryPrimary integration = new RibbonApplicationMenuEntryPrimary(new ResizableIconPng(bundle.get("icon.menu.integrations"), 32),
				bundle.get("text.menu.integrations"), new ActionListener() {
					// The main part of the integrations entry runs the Subiekt path; the other
					// systems are reached through the secondary group.
					public void actionPerformed(ActionEvent e) {
						subiektIntegrationAction();
						log.debug("Integracje");
					}
				}, JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION);

		RibbonApplicationMenuEntrySecondary icon1 = new RibbonApplicationMenuEntrySecondary(new ResizableIconPng(bundle.get("icon.menu.integrations.subiekt"), 32),
				bundle.get("text.menu.integrations.subiekt"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// integracja z subiekt gt
						subiektIntegrationAction();
						log.debug("Subiekt");
					}
				}, JCommandButton.CommandButtonKind.ACTION_ONLY);
		icon1.setDescriptionText(bundle.get("text.menu.integrations.subiekt.hint"));

		RibbonApplicationMenuEntrySecondary iconOptima = new RibbonApplicationMenuEntrySecondary(new ResizableIconPng(bundle.get("icon.menu.integrations.optima"), 32),
				bundle.get("text.menu.integrations.optima"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// integracja z optima
						optimaIntegrationAction();
						log.debug("Optima");
					}
				}, JCommandButton.CommandButtonKind.ACTION_ONLY);
		iconOptima.setDescriptionText(bundle.get("text.menu.integrations.optima.hint"));

		RibbonApplicationMenuEntrySecondary iconAction = new RibbonApplicationMenuEntrySecondary(new ResizableIconPng(bundle.get("icon.menu.integrations.action"), 32),
				bundle.get("text.menu.integrations.action"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// integracja z action
						actionIntegrationAction();
						log.debug("Action");
					}
				}, JCommandButton.CommandButtonKind.ACTION_ONLY);
		iconAction.setDescriptionText(bundle.get("text.menu.integrations.action.hint"));

		RibbonApplicationMenuEntrySecondary iconWfmag = new RibbonApplicationMenuEntrySecondary(new ResizableIconPng(bundle.get("icon.menu.integrations.wfmag"), 32),
				bundle.get("text.menu.integrations.wfmag"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// integracja z WF-MAG
						wfmagIntegrationAction();
						log.debug("WF-MAG");
					}
				}, JCommandButton.CommandButtonKind.ACTION_ONLY);
		iconWfmag.setDescriptionText(bundle.get("text.menu.integrations.wfmag.hint"));

		// Secondary group order: Subiekt, Optima, Action, WF-MAG, matching the four helper methods
		// above.
		integration.addSecondaryMenuGroup(bundle.get("text.menu.integrations.title"), new RibbonApplicationMenuEntrySecondary[] { icon1, iconOptima, iconAction, iconWfmag });

		RibbonApplicationMenuEntryPrimary quit = new RibbonApplicationMenuEntryPrimary(new ResizableIconPng(bundle.get("icon.menu.close.app"), 32),
				bundle.get("text.menu.close.app"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The application closes only after the user confirms.
						if (DialogUtils.confirm(registry.getMainFrame(), MsgUtils.get("confirm.cloase.app"), MsgUtils.get("confirm.cloase.app.title"))) {
							registry.getMainView().closeApplication();
						}
					}
				}, JCommandButton.CommandButtonKind.ACTION_ONLY);

		// A disabled entry with an empty icon and no text, added three times after quit (the same
		// instance each time) as blank filler in the menu.
		RibbonApplicationMenuEntryPrimary b3 = new RibbonApplicationMenuEntryPrimary(new EmptyResizableIcon(32), "", null, JCommandButton.CommandButtonKind.ACTION_ONLY);
		b3.setEnabled(false);

		RibbonApplicationMenu appMenu = new RibbonApplicationMenu();
		appMenu.addMenuEntry(conf);
		appMenu.addMenuEntry(integration);
		appMenu.addMenuEntry(quit);
		appMenu.addMenuEntry(b3);
		appMenu.addMenuEntry(b3);
		appMenu.addMenuEntry(b3);

		RibbonApplicationMenuEntryFooter footer = new RibbonApplicationMenuEntryFooter(new ResizableIconPng(bundle.get("icon.menu.close"), 16),
				bundle.get("text.menu.close"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
				}
				});
		appMenu.addFooterEntry(footer);

		// Installs the finished menu, with its footer, on the ribbon.
		view.getRibbon().setApplicationMenu(appMenu);

		// The tooltip shown over the application menu button: a title plus one description
		// section.
		RichTooltip richTooltip = new RichTooltip();
		richTooltip.setTitle(bundle.get("text.menu.title"));
		richTooltip.addDescriptionSection(bundle.get("text.menu.hint"));
		view.getRibbon().setApplicationMenuRichTooltip(richTooltip);
	}

	/**
	 * Aktualizacja przycisków UNDO-REDO.
	 */
	public static void updateUndoButtons() {
		// Can be called from any thread, since the update is posted to the event thread; each
		// button's enabled state follows UndoManager at the time the runnable runs. All four
		// buttons must exist by then.
		SwingUtilities.invokeLater(new Runnable() {
			public synchronized void run() {
				undoButton.setEnabled(UndoManager.canUndo());
				redoButton.setEnabled(UndoManager.canRedo());
				// taskbar
				taskbarButtonUndo.setEnabled(UndoManager.canUndo());
				taskbarButtonRedo.setEnabled(UndoManager.canRedo());
			}
		});
	}

	/**
	 * Aktualizacja przycisków schowka.
	 */
	public static void updateClipboardButtons() {
		// Copy is always enabled; paste and clear, on both the taskbar and the ribbon, are enabled
		// exactly when the Clipboard singleton is not empty.
		SwingUtilities.invokeLater(new Runnable() {
			public synchronized void run() {
				// taskbar
				taskbarButtonCopy.setEnabled(true);
				taskbarButtonPaste.setEnabled(!Clipboard.getInstance().isEmpty());
				taskbarButtonClear.setEnabled(!Clipboard.getInstance().isEmpty());
				// ribbon
				copyButton.setEnabled(true);
				pasteButton.setEnabled(!Clipboard.getInstance().isEmpty());
				clearButton.setEnabled(!Clipboard.getInstance().isEmpty());
			}
		});
	}

	/**
	 * Inicjalizacja ribbona.
	 */
	public void configureRibbon() {
		// zakładka dane
		JRibbonBand dataBand = getDocumentBand();
		// The band builders run first; getLocaleBand also assigns localeCombo, which reload needs
		// later.
		JRibbonBand localeBand = getLocaleBand();
		RibbonTask task = new RibbonTask(bundle.get("text.task.data"), new AbstractRibbonBand[] { dataBand, localeBand });

		// zakładka filtrowanie
		JRibbonBand filterActionsBand = getProductsFilterActionBand();
		JRibbonBand filterBand = getProductsFilterBand();
		// The order of bands in a task is set by this array, not by build order: the fields come
		// before the filter and clear actions.
		RibbonTask task1 = new RibbonTask(bundle.get("text.task.filter"), new AbstractRibbonBand[] { filterBand, filterActionsBand });

		// zakładka edycja
		JRibbonBand undoControlBand = getUndoControlBand();
		JRibbonBand productEditBand = getEditBand();
		JRibbonBand clipboardBand = getClipboardBand();
		// The edit task shows clipboard, then undo and redo, then editing, although the bands are
		// built in a different order.
		RibbonTask task2 = new RibbonTask(bundle.get("text.task.edit"), new AbstractRibbonBand[] { clipboardBand, undoControlBand, productEditBand });

		// zakładka widok
		JRibbonBand visibleColumnsBand = getVisibleColumnsBand();
		JRibbonBand viewConfigBand = getViewConfigBand();
		RibbonTask task3 = new RibbonTask(bundle.get("text.task.view"), new AbstractRibbonBand[] { visibleColumnsBand, viewConfigBand });

		// zakładka pomoc
		JRibbonBand helpBand = getHelpBand();
		RibbonTask task4 = new RibbonTask(bundle.get("text.task.help"), new AbstractRibbonBand[] { helpBand });

		// zakładka historia
		JRibbonBand viewHistoryBand = getHistoryBand();
		RibbonTask task5 = new RibbonTask(bundle.get("text.task.history"), new AbstractRibbonBand[] { viewHistoryBand });

		// zakładka zamówienia
		// pasek filtrowania
		JRibbonBand ordersFilterActionsBand = getOrdersFilterActionBand();
		JRibbonBand ordersFilterBand = getOrdersFilterBand();
		// The order filter task reuses the "filter" caption of the product filter task; only one
		// of the two contextual groups is visible at a time.
		RibbonTask task6 = new RibbonTask(bundle.get("text.task.filter"), new AbstractRibbonBand[] { ordersFilterBand, ordersFilterActionsBand });

		// zakładka widok
		JRibbonBand viewConfigBand2 = getViewConfigBand2();
		RibbonTask task7 = new RibbonTask(bundle.get("text.task.view"), new AbstractRibbonBand[] { viewConfigBand2 });

		// zakładka Subiekt GT
		JRibbonBand subiektBand = getSubiektBand();
		RibbonTask task8 = new RibbonTask(bundle.get("text.task.subiekt"), new AbstractRibbonBand[] { subiektBand });

		// zakładka Optima
		JRibbonBand optimaBand = getOptimaBand();
		RibbonTask task9 = new RibbonTask(bundle.get("text.task.optima"), new AbstractRibbonBand[] { optimaBand });

		// zakładka Action
		JRibbonBand actionBand = getActionBand();
		RibbonTask task10 = new RibbonTask(bundle.get("text.task.action"), new AbstractRibbonBand[] { actionBand });

		// zakładka WF-MAG
		JRibbonBand wfmagBand = getWfmagBand();
		RibbonTask task11 = new RibbonTask(bundle.get("text.task.wfmag"), new AbstractRibbonBand[] { wfmagBand });

		// The data task is the only permanent task; all others go into contextual groups whose
		// visibility is switched at runtime.
		view.getRibbon().addTask(task);

		// konfiguracja obszaru systemu
		configureTaskBar();
		// The taskbar and application menu are set up after the first task is added and before the
		// contextual groups are registered.
		configureApplicationMenu();

		// zakładki kontekstowe produktów
		productsContextualGroup = new RibbonContextualTaskGroup("", Colors.transparent,
				new RibbonTask[] { task1, task2, task3, task5, task4 });
		// zakładki kontekstowe zamówień
		JRibbonBand ordersHistory = getHistoryBand();
		// The orders group gets its own history and help bands, because a band already placed in
		// the products group cannot be placed in a second one.
		RibbonTask task12 = new RibbonTask(bundle.get("text.task.history"), new AbstractRibbonBand[] { ordersHistory });
		JRibbonBand ordersHelp = getHelpBand();
		RibbonTask task13 = new RibbonTask(bundle.get("text.task.help"), new AbstractRibbonBand[] { ordersHelp });
		// Order group tasks: filter, view, history, help.
		ordersContextualGroup = new RibbonContextualTaskGroup("", Colors.transparent, new RibbonTask[] { task6, task7, task12, task13 });

		// zakładka Subiekta
		subiektContextualGroup = new RibbonContextualTaskGroup("", Colors.subiektTaskColor, new RibbonTask[] { task8 });

		// zakładka optima
		optimaContextualGroup = new RibbonContextualTaskGroup("", Colors.optimaTaskColor, new RibbonTask[] { task9 });

		// zakładka Action
		actionContextualGroup = new RibbonContextualTaskGroup("", Colors.actionTaskColor, new RibbonTask[] { task10 });

		// zakładka WF-MAG
		wfmagContextualGroup = new RibbonContextualTaskGroup("", Colors.wfmagTaskColor, new RibbonTask[] { task11 });

		// dodanie zakładek
		view.getRibbon().addContextualTaskGroup(productsContextualGroup);
		// Registration order sets the order of the groups on the ribbon: products and orders
		// first, then the four integrations.
		view.getRibbon().addContextualTaskGroup(ordersContextualGroup);

		view.getRibbon().addContextualTaskGroup(subiektContextualGroup);
		view.getRibbon().addContextualTaskGroup(optimaContextualGroup);
		view.getRibbon().addContextualTaskGroup(actionContextualGroup);
		view.getRibbon().addContextualTaskGroup(wfmagContextualGroup);

		// The product and order groups start hidden until showContextualMenu shows one of them;
		// each integration group's visibility comes from its cfg flag.
		view.getRibbon().setVisible(productsContextualGroup, false);
		view.getRibbon().setVisible(ordersContextualGroup, false);
		view.getRibbon().setVisible(subiektContextualGroup, cfg.isIntegrationSubiekt());
		view.getRibbon().setVisible(optimaContextualGroup, cfg.isIntegrationOptima());
		view.getRibbon().setVisible(actionContextualGroup, cfg.isIntegrationAction());
		view.getRibbon().setVisible(wfmagContextualGroup, cfg.isIntegrationWfmag());
	}

	/**
	 * Aktualizowanie gałęzi integracyjnych
	 */
	public static void updateIntegrationsTasks() {
		// Static counterpart of the last four lines of configureRibbon; called after an
		// integration flag changes, for example from the Subiekt activation, and usable only once
		// the groups exist.
		registry.getMainView().getRibbon().setVisible(subiektContextualGroup, cfg.isIntegrationSubiekt());
		registry.getMainView().getRibbon().setVisible(optimaContextualGroup, cfg.isIntegrationOptima());
		registry.getMainView().getRibbon().setVisible(actionContextualGroup, cfg.isIntegrationAction());
		registry.getMainView().getRibbon().setVisible(wfmagContextualGroup, cfg.isIntegrationWfmag());
	}

	public static void selectGroup(int group) {
		// Maps 0 to 3 to the Subiekt, Optima, Action and WF-MAG groups and selects the first task
		// of the chosen group (each has one task); any other value does nothing.
		switch (group) {
		case 0: // 0 - Subiekt GT
			registry.getMainView().getRibbon().setSelectedTask(subiektContextualGroup.getTask(0));
			break;
		case 1: // 1 - Optima
			registry.getMainView().getRibbon().setSelectedTask(optimaContextualGroup.getTask(0));
			break;
		case 2: // 2 - Action
			registry.getMainView().getRibbon().setSelectedTask(actionContextualGroup.getTask(0));
			break;
		case 3: // 3 - WF-MAG
			registry.getMainView().getRibbon().setSelectedTask(wfmagContextualGroup.getTask(0));
			break;
		}
	}

	/**
	 * Włączanie/wyłączanie zakładek kontekstowych
	 * 
	 * @param visualization
	 *            0 - brak zakładek kontekstowych, 1 - produkty, 2 - zamówienia
	 */
	public void showContextualMenu(int visualization) {
		// 0 hides both groups, 1 shows products and hides orders, 2 does the reverse; any other
		// value changes nothing. After a valid call, at most one of the two groups is visible.
		switch (visualization) {
		case 0:
			view.getRibbon().setVisible(productsContextualGroup, false);
			view.getRibbon().setVisible(ordersContextualGroup, false);
			break;
		case 1:
			view.getRibbon().setVisible(productsContextualGroup, true);
			view.getRibbon().setVisible(ordersContextualGroup, false);
			break;
		case 2:
			view.getRibbon().setVisible(productsContextualGroup, false);
			view.getRibbon().setVisible(ordersContextualGroup, true);
			break;
		}
	}
}
