/*
 * Fills Swing menus with names taken from SessionManager (producers, categories, units,
 * availabilities, deliveries and tax rates) and wires the entries to the products table. Choosing
 * a producer, category, unit, availability, delivery or tax entry writes its value into the first
 * selected column of every selected row, with the writes placed between UndoManager.lock and
 * unlock. Each method empties its target menu before adding, so calling it again rebuilds the menu
 * from the current lists. Category names are breadcrumb paths split on " » " into nested submenus,
 * and producers are grouped into submenus by their first letter. The related-category menu builds
 * the same tree with unchecked check-box icons.
 */
package lorlenex.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.managers.SessionManager;
import lorlenex.managers.UndoManager;
import lorlenex.utils.LogFactory;
import lorlenex.utils.ViewUtils;

public class ContextualMenuHelper {    
    private static Log log = LogFactory.getLogger(ContextualMenuHelper.class);
    
    // Stałe
    public static int CATEGORIES_LIMIT = 25;
        
    /**
     * Puts each producer item under a submenu for its first letter: the lookup returns an existing
     * letter submenu, and if none is found a new one is created and appended. Example: "Acme" is
     * filed under a submenu titled "A".
     */
    public static void initMenuProducers(final JTable tableProducts, JMenu menuSetProducerMenu, SessionManager sessionManager) {        
        // Czyścimy pozycje    	
        menuSetProducerMenu.removeAll();
                
        // Pobieramy listę
        String[] producers = sessionManager.getProducersNames();
        
        // Uzupełniamy listę elementami        
        for (String producerText : producers) {            
            // A new item is created for each name, so a name that appears twice in the list gives
            // two entries.
            JMenuItem item = new JMenuItem(producerText);            
            // The handler reads the text from the event source rather than the loop variable, and
            // writes it into each selected row at the column reported by getSelectedColumn, which
            // is the first selected column, or -1 when no column is selected.
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                    
                    // The lock and unlock calls bracket the whole loop of writes; every handler in
                    // this class keeps them paired this way.
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {                        	
                    	tableProducts.setValueAt(text, row, selectedColumn);
                    }
                    UndoManager.unlock();
                }
            });
                        
            String firstLetter = "";
            
            if (producerText.length() > 0) { // Obsługa pustej nazwy
            	firstLetter = producerText.substring(0, 1);
            }
                                   
            // An empty producer name leaves firstLetter empty, so its item goes under a submenu
            // whose title is empty.
            JMenu menuWithName = ViewUtils.getMenuWithName(menuSetProducerMenu, firstLetter);
            
            if (menuWithName == null) {
            	// The lookup uses the letter as it appears in the name, while the new submenu's
            	// title is its upper-case form.
            	menuWithName = new JMenu(firstLetter.toUpperCase());
            	menuSetProducerMenu.add(menuWithName);
            }
            
            menuWithName.add(item);
        }
	}
	
    /**
     * Builds a tree from category breadcrumbs: each part before the last becomes a submenu, and
     * the last part becomes a leaf item. Example: "Home » Garden » Tools" gives a submenu Home, a
     * submenu Garden inside it, and an item "Tools" whose tooltip holds the full path. "Books" has
     * a single part, so its item is added straight to the top menu.
     */
    public static void initMenuCategories(final JTable tableProducts, JMenu menuMultiSetCategoryMenu, final JPopupMenu popupMenuDefault, SessionManager sessionManager) {
        String[] categories = sessionManager.getCategoriesNames();
        
        // Czyścimy pozycje        
        menuMultiSetCategoryMenu.removeAll();
        
        // Dodajemy skrolowanie
        MenuScroller.setScrollerFor(menuMultiSetCategoryMenu, CATEGORIES_LIMIT);
                
        // Uzupełniamy listę elementami
        for (String categoryText : categories) {
            // split takes a regex, but " » " contains no special characters, so it matches the
            // literal separator; a name without the separator yields a single part.
            String categoryBreadcrumbSplitted[] = categoryText.split(" » ");
            String categoryName = categoryBreadcrumbSplitted[categoryBreadcrumbSplitted.length-1];

            JMenu menu = menuMultiSetCategoryMenu;
            
            // Built up part by part so that each submenu's tooltip is its own path, for example
            // "Home" and then "Home » Garden"; that tooltip is what a click on the submenu writes.
            String currentPath = "";
            for (int i = 0; i < categoryBreadcrumbSplitted.length - 1; i++) {
                JMenu menuWithName = ViewUtils.getMenuWithName(menu, categoryBreadcrumbSplitted[i]);
                
                if (i > 0) {
                    currentPath += " » ";
                }
                
                currentPath += categoryBreadcrumbSplitted[i];
                
                if (menuWithName == null) {
                    // A leaf item with the same name may already exist at this level from a
                    // shorter category listed earlier, such as "Home » Garden" listed before "Home
                    // » Garden » Tools". That item is removed and the new submenu takes its place,
                    // and clicking the submenu then writes the shorter path.
                    JMenuItem menuItem = ViewUtils.getMenuItemWithName(menu, categoryBreadcrumbSplitted[i]);
                    if (menuItem != null) {
                        menu.remove(menuItem);
                    }
                    menuWithName = new JMenu(categoryBreadcrumbSplitted[i]);
                    // Each new submenu gets its own scroller. CATEGORIES_LIMIT is read at call
                    // time, so changing it only affects menus built afterwards.
                    MenuScroller.setScrollerFor(menuWithName, CATEGORIES_LIMIT);
                    menuWithName.setToolTipText(currentPath);
                    // A click on a submenu fires no action event, so this mouse listener does the
                    // write, using the submenu's tooltip path, and then hides the popup that was
                    // passed in.
                    menuWithName.addMouseListener(new MouseAdapter() {       
                        public void mouseClicked(MouseEvent e) {
                            JMenu menuClicked = (JMenu)e.getSource();
                            String text = menuClicked.getToolTipText();
                            
                            int selectedColumn = tableProducts.getSelectedColumn();
                            
                            UndoManager.lock();
                            for (int row : tableProducts.getSelectedRows()) {                        	
                            	tableProducts.setValueAt(text, row, selectedColumn);
                            }
                            UndoManager.unlock();
                            // Hiding the popup passed in closes the whole context menu once the
                            // value has been written.
                            popupMenuDefault.setVisible(false);
                        }
                    });
                    
                    menu.add(menuWithName);
                }
                // Step down into this submenu, so the next part, or the leaf item, is added inside
                // it.
                menu = menuWithName;
            }
            
            JMenuItem item = new JMenuItem(categoryName);
            // The tooltip holds the full breadcrumb, and the handler writes that path rather than
            // the short label into the cells.
            item.setToolTipText(categoryText);
            
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getToolTipText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                    
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {                        	
                    	tableProducts.setValueAt(text, row, selectedColumn);
                    }
                    UndoManager.unlock();
                }
            });
            
            menu.add(item);
        }
    }
    
    /**
     * Builds the same category tree as initMenuCategories. It differs only in which popup a
     * submenu click hides: here it is this menu's own popup menu, not a separately passed one.
     */
    public static void initMenuCategoriesCustom(final JTable tableProducts, final JMenu menuSetCategoryMenuCustom, SessionManager sessionManager) {
        String[] categories = sessionManager.getCategoriesNames();
        
        // Czyścimy pozycje        
        menuSetCategoryMenuCustom.removeAll();
        
        // Dodajemy skrolowanie
        MenuScroller.setScrollerFor(menuSetCategoryMenuCustom, CATEGORIES_LIMIT);
                
        // Uzupełniamy listę elementami
        for (String categoryText : categories) {
            // Splitting, path building and the replacement of same-named items work exactly as in
            // initMenuCategories.
            String categoryBreadcrumbSplitted[] = categoryText.split(" » ");
            String categoryName = categoryBreadcrumbSplitted[categoryBreadcrumbSplitted.length-1];
            
            JMenu menu = menuSetCategoryMenuCustom;
            
            String currentPath = "";
            for (int i = 0; i < categoryBreadcrumbSplitted.length - 1; i++) {
                JMenu menuWithName = ViewUtils.getMenuWithName(menu, categoryBreadcrumbSplitted[i]);
                
                if (i > 0) {
                    currentPath += " » ";
                }
                
                currentPath += categoryBreadcrumbSplitted[i];
                
                if (menuWithName == null) {
                    JMenuItem menuItem = ViewUtils.getMenuItemWithName(menu, categoryBreadcrumbSplitted[i]);
                    if (menuItem != null) {
                        menu.remove(menuItem);
                    }
                    menuWithName = new JMenu(categoryBreadcrumbSplitted[i]);
                    MenuScroller.setScrollerFor(menuWithName, CATEGORIES_LIMIT);
                    menuWithName.setToolTipText(currentPath);
                    menuWithName.addMouseListener(new MouseAdapter() {       
                        public void mouseClicked(MouseEvent e) {
                            JMenu menuClicked = (JMenu)e.getSource();
                            String text = menuClicked.getToolTipText();
                            
                            int selectedColumn = tableProducts.getSelectedColumn();
                            
                            UndoManager.lock();
                            for (int row : tableProducts.getSelectedRows()) {                        	
                            	tableProducts.setValueAt(text, row, selectedColumn);
                            }
                            UndoManager.unlock();

                            menuSetCategoryMenuCustom.getPopupMenu().setVisible(false);
                        }
                    });
                    
                    menu.add(menuWithName);
                }
                menu = menuWithName;
            }
            
            JMenuItem item = new JMenuItem(categoryName);
            item.setToolTipText(categoryText);
            
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getToolTipText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                    
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {                        	
                    	tableProducts.setValueAt(text, row, selectedColumn);
                    }
                    UndoManager.unlock();
                }
            });
            
            menu.add(item);
        }
    }
    
    /**
     * Builds the same category tree with three differences: there is no scroller, new submenus are
     * inserted at index 0 instead of being appended, and submenus and items show the unchecked
     * check-box image as their icon.
     */
    public static void initMenuCategoriesAdditional(final JTable tableProducts, JMenu menuSetRelatedCategoryMenu, final JPopupMenu popupMenuDefault, SessionManager sessionManager) {
        String[] categories = sessionManager.getCategoriesNames();
        
        // Czyścimy pozycje        
        menuSetRelatedCategoryMenu.removeAll();
                
        // Uzupełniamy listę elementami
        for (String categoryText : categories) {
            String categoryBreadcrumbSplitted[] = categoryText.split(" » ");
            String categoryName = categoryBreadcrumbSplitted[categoryBreadcrumbSplitted.length-1];
            
            JMenu menu = menuSetRelatedCategoryMenu;
            
            String currentPath = "";
            for (int i = 0; i < categoryBreadcrumbSplitted.length - 1; i++) {
                JMenu menuWithName = ViewUtils.getMenuWithName(menu, categoryBreadcrumbSplitted[i]);
                
                if (i > 0) {
                    currentPath += " » ";
                }
                
                currentPath += categoryBreadcrumbSplitted[i];
                
                if (menuWithName == null) {
                    JMenuItem menuItem = ViewUtils.getMenuItemWithName(menu, categoryBreadcrumbSplitted[i]);
                    if (menuItem != null) {
                        menu.remove(menuItem);
                    }
                    menuWithName = new JMenu(categoryBreadcrumbSplitted[i]);
                    // Uses the shared static image, so if CheckBoxIcon failed to load it the field
                    // is null and the submenu shows no icon.
                    menuWithName.setIcon(CheckBoxIcon.uncheckedIcon);
                    menuWithName.setToolTipText(currentPath);
                    menuWithName.addMouseListener(new MouseAdapter() {       
                        public void mouseClicked(MouseEvent e) {
                            JMenu menuClicked = (JMenu)e.getSource();
                            String text = menuClicked.getToolTipText();
                            
                            int selectedColumn = tableProducts.getSelectedColumn();
                            
                            UndoManager.lock();
                            for (int row : tableProducts.getSelectedRows()) {
                            }
                            UndoManager.unlock();
                            popupMenuDefault.setVisible(false);
                        }
                    });
                    
                    // Inserting at index 0 keeps every submenu above the leaf items at its level,
                    // with the most recently created submenu first.
                    menu.add(menuWithName, 0);
                }
                menu = menuWithName;
            }
            
            JMenuItem item = new JMenuItem(categoryName);
            item.setIcon(CheckBoxIcon.uncheckedIcon);
            item.setToolTipText(categoryText);
            
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getToolTipText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                    
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {
                    }
                    UndoManager.unlock();
                }
            });
            
            menu.add(item);
        }
    }
    
	/**
	 * Flat list with one item per unit name, in the order SessionManager returns them and without
	 * grouping; choosing an item writes its text into the selected cells.
	 */
	public static void initMenuUnits(final JTable tableProducts, JMenu menuSetUnitMenu, SessionManager sessionManager) {        
        // Czyścimy pozycje        
		menuSetUnitMenu.removeAll();
                
        // Pobieramy listę
        String[] units = sessionManager.getUnitsNames();
                       
        // Uzupełniamy listę elementami        
        for (String unitText : units) {
            JMenuItem item = new JMenuItem(unitText);            
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                    
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {                        	
                    	tableProducts.setValueAt(text, row, selectedColumn);
                    }
                    UndoManager.unlock();
                }
            });
                        
            menuSetUnitMenu.add(item);
        }		
	}
	
	/**
	 * Same flat pattern as initMenuUnits, using the availability names.
	 */
	public static void initMenuAvailabilities(final JTable tableProducts, JMenu menuSetAvailabilityMenu, SessionManager sessionManager) {        
        // Czyścimy pozycje
		menuSetAvailabilityMenu.removeAll();
                
        // Pobieramy listę
        String[] availabilities = sessionManager.getAvailabilitiesNames();
                       
        // Uzupełniamy listę elementami        
        for (String availabilityText : availabilities) {
            JMenuItem item = new JMenuItem(availabilityText);            
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                        
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {                        	
                    	tableProducts.setValueAt(text, row, selectedColumn);
                    }
                    UndoManager.unlock();
                }
            });
                        
            menuSetAvailabilityMenu.add(item);
        }		
	}
	
	/**
	 * Same flat pattern as initMenuUnits, using the delivery names.
	 */
	public static void initMenuDeliveries(final JTable tableProducts, JMenu menuSetDeliveryMenu, SessionManager sessionManager) {        
        // Czyścimy pozycje
		menuSetDeliveryMenu.removeAll();
                
        // Pobieramy listę
        String[] deliveries = sessionManager.getDeliveriesNames();
                       
        // Uzupełniamy listę elementami        
        for (String deliveryText : deliveries) {
            JMenuItem item = new JMenuItem(deliveryText);            
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                        
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {                        	
                    	tableProducts.setValueAt(text, row, selectedColumn);
                    }
                    UndoManager.unlock();
                }
            });
                        
            menuSetDeliveryMenu.add(item);
        }		
	}
	
	/**
	 * Same flat pattern as initMenuUnits, using the tax names; the item's text is written into the
	 * cells as it stands.
	 */
	public static void initMenuVat(final JTable tableProducts, JMenu menuSetVatMenu, SessionManager sessionManager) {        
        // Czyścimy pozycje        
		menuSetVatMenu.removeAll();
                
        // Pobieramy listę
        String[] taxes = sessionManager.getTaxesNames();
                       
        // Uzupełniamy listę elementami        
        for (String taxText : taxes) {
            JMenuItem item = new JMenuItem(taxText);            
            item.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    String text = item.getText();
                    
                    int selectedColumn = tableProducts.getSelectedColumn();
                    
                    UndoManager.lock();
                    for (int row : tableProducts.getSelectedRows()) {                        	
                    	tableProducts.setValueAt(text, row, selectedColumn);
                    }
                    UndoManager.unlock();
                }
            });
                        
            menuSetVatMenu.add(item);
        }		
	}
}
