/*
 * Swing helpers for placing the main frame, either from ConfigBean sizes or from the usable screen
 * area. They also widen tab insets in the UIManager defaults, find menu entries by text, give edit
 * components fixed sizes with an image border, style tables and show yes/no labels. The methods
 * are static and independent, except that the two-argument stylizeComponent delegates to the
 * three-argument one with EDIT_HEIGHT.
 */
package lorlenex.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;

import lorlenex.config.ConfigBean;
import lorlenex.constants.Colors;
import lorlenex.constants.Fonts;
import lorlenex.helpers.TableHelper;

public class ViewUtils {

    private static Log log = LogFactory.getLogger(ViewUtils.class);

    public static final float WIDTH_FACTOR = 0.9f;
    public static final float HEIGHT_FACTOR = 0.9f;
    /**
     * Heights 23, 30 and 48 are the ones stylizeComponent maps to border image names.
     */
    public static final int EDIT_HEIGHT = 23;
    public static final int EDIT_HEIGHT_30 = 30;
    public static final int EDIT_HEIGHT_48 = 48;
    public static final int EDIT_WIDTH_48 = 48;
    public static final int EDIT_WIDTH_64 = 64;
    public static final int EDIT_WIDTH_100 = 100;
    public static final int EDIT_WIDTH_120 = 120;
    public static final int EDIT_WIDTH_150 = 150;
    public static final int EDIT_WIDTH_180 = 180;
    public static final int EDIT_WIDTH_300 = 300;
    public static final int EDIT_WIDTH_500 = 500;
    public static final int EDIT_WIDTH_1024 = 1024;


    /**
     * Set application size & location based on size stored in specified ConfigBean object.
     * Default size of a window (if there are no values in ConfigBean):
     * - height: maximum height = available height of physical screen size (90%)
     * - width: maximum width = available width of physical screen size (90%)
     * Default location: middle of the screen
     */
    public static void setWindowSizeAndLocation(JFrame frame, ConfigBean configBean) {
        // getMaximumWindowBounds excludes areas such as taskbars, so the frame is centred in the
        // usable area.
        Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Application size & location
        if (configBean.getAppWidth() != null && configBean.getAppHeight() != null) {
            frame.setPreferredSize(new Dimension(configBean.getAppWidth(), configBean.getAppHeight()));
            frame.setSize(new Dimension(configBean.getAppWidth(), configBean.getAppHeight()));
            // Example: usable bounds of 1920x1040 at 0,0 and a 1200x800 config size give location
            // 360,120.
            frame.setLocation(
                    bounds.x + bounds.width / 2 - configBean.getAppWidth() / 2,
                    bounds.y + bounds.height / 2 - configBean.getAppHeight() / 2);
            if (log.isDebugEnabled()) log.debug("Set size & location from config.");

        } else {
            frame.setPreferredSize(new Dimension((int) (bounds.width * WIDTH_FACTOR), (int) (bounds.height * HEIGHT_FACTOR)));
            // The preferred size is 90% of the usable area, while the actual size starts at
            // 1000x700.
            frame.setSize(1000, 700);
            // The 5% offset matches the 90% preferred size: a usable width of 1920 gives x = 96.
            frame.setLocation(
                    bounds.x + (int) (bounds.width * (1 - HEIGHT_FACTOR) / 2),
                    bounds.y + (int) (bounds.height * (1 - HEIGHT_FACTOR) / 2));
            if (log.isDebugEnabled()) log.debug("Set size & location from default.");
        }
    }


    public static Insets copyInsets(Insets insets) {
        // The copy lets callers change values without altering the instance held in the UIManager
        // defaults; null stays null.
        return (insets != null)
                ? (Insets) insets.clone()
                : null;
    }

    /**
     * Method will set insets for all tabs in JTabbedPane.
     *
     * @param horizontalValue added to the left and right insets
     * @param verticalValue added to the top inset
     */
    public static void setTabbedPaneInsets(int horizontalValue, int verticalValue) {
        // If the look and feel defines no tab insets, nothing changes. The current value is read
        // on each call, so repeated calls add up: two calls with 5 widen each side by 10. The
        // bottom inset is untouched.
        Insets tabsInsets = copyInsets(UIManager.getInsets("TabbedPane.tabInsets"));
        if (tabsInsets != null) {
            tabsInsets.top += verticalValue;
            tabsInsets.left += horizontalValue;
            tabsInsets.right += horizontalValue;

            UIManager.put("TabbedPane.tabInsets", tabsInsets);
        }
    }

    /**
     * @param menu
     * @param menuName
     * @return Named submenu or null if not found
     */
    public static JMenu getMenuWithName(JMenu menu, String menuName) {
        // JMenu.getItem returns null for components that are not menu items, such as separators,
        // so the instanceof test also guards getText. The first case-insensitive match wins.
        for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            if (menu.getItem(i) instanceof JMenu && menu.getItem(i).getText().equalsIgnoreCase(menuName)) {
                return (JMenu) menu.getMenuComponent(i);
            }
        }
        return null;
    }

    /**
     * @param menu
     * @param menuItemName
     * @return Named submenu item or null if not found
     */
    public static JMenuItem getMenuItemWithName(JMenu menu, String menuItemName) {
        for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            // JMenu extends JMenuItem, so a submenu with the same text also matches; the first
            // match in menu order is returned.
            if (menu.getItem(i) instanceof JMenuItem && menu.getItem(i).getText().equalsIgnoreCase(menuItemName)) {
                return (JMenuItem) menu.getMenuComponent(i);
            }
        }
        return null;
    }

    /**
     * @param component Swing component
     * @param width Width of component
     */
    public static void stylizeComponent(JComponent component, int width) {
        stylizeComponent(component, width, EDIT_HEIGHT);
    }

    /**
     * Supported heights: 23, 30, 48
     * @param component Swing component
     * @param width Width of component
     * @param height Height of component
     */
    public static void stylizeComponent(JComponent component, int width, int height) {
        // Preferred and maximum sizes are both fixed, so layouts that honour the maximum do not
        // stretch the component.
        component.setPreferredSize(new Dimension(width, height));
        component.setMaximumSize(new Dimension(width, height));
        component.setFont(Fonts.filterFont);
        component.setOpaque(true);
        try {
            String iconFilename = "";
            // The image name encodes height and width, e.g. height 30 and width 150 give
            // border30x150.png; height 23 has no height part.
            if (height == 23) {
                iconFilename = "lorlenex/resources/icons/borders/border{WIDTH}.png".replace("{WIDTH}", String.valueOf(width));
            } else if (height == 30) {
                iconFilename = "lorlenex/resources/icons/borders/border30x{WIDTH}.png".replace("{WIDTH}", String.valueOf(width));
            } else if (height == 48) {
                iconFilename = "lorlenex/resources/icons/borders/border48x{WIDTH}.png".replace("{WIDTH}", String.valueOf(width));
            } else {
                // Any other height only logs this error, and the border lookup below is still
                // attempted.
                log.error("Unsupported border height: " + height);
            }
            // A matte border built from an icon tiles the image along the 3-pixel edges.
            component.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, IconsCache.getIcon(iconFilename)));
        } catch (Exception ex) {
            // Failures are swallowed and the previous border stays; the trace is printed only when
            // debug logging is on.
            if (log.isDebugEnabled()) ex.printStackTrace();
        }
    }

    /**
     * Center window in center of screen in the middle
     * @param window
     */
    public static void centerWindow(Window window) {
        Dimension dimWin = window.getSize();
        // Unlike setWindowSizeAndLocation, this uses the full screen size, taskbars included.
        // Example: a 1920x1080 screen and an 800x600 window give location 560,240.
        Dimension dimScite = Toolkit.getDefaultToolkit().getScreenSize();
        dimScite.height = dimScite.height / 2;
        dimScite.width = dimScite.width / 2;

        dimWin.height = dimWin.height / 2;
        dimWin.width = dimWin.width / 2;

        int x = dimScite.height - dimWin.height;

        window.setLocation(dimScite.width - dimWin.width, x);
    }

    public static void stylizeTable(JTable table) {
        // The header font is set after TableHelper runs, so it overrides any font set there.
        TableHelper.stylizeTableHeader(table);
        table.setShowGrid(true);
        // All selection modes are turned off, while header columns can still be dragged to reorder
        // them.
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.getTableHeader().setReorderingAllowed(true);
        table.getTableHeader().setFont(Fonts.tableHeaderFont);
        table.setForeground(Color.black);
        table.setSelectionBackground(Colors.tableSelected);
        table.setFont(Fonts.tableFont);
        table.setBorder(null);
        table.setFocusCycleRoot(true);
        table.requestFocus();
    }

    public static void setYesNoIcon(JLabel editBox, boolean value) {
        if (value) {
            // If the icon lookup throws, the TAK or NIE text is still set and the icon is left as
            // it was.
            editBox.setText("TAK");
            try {
                editBox.setIcon(IconsCache.getIcon("lorlenex/resources/icons/confirmed/yes.png"));
            } catch (Exception e) {
                if (log.isDebugEnabled()) e.printStackTrace();
            }
        } else {
            editBox.setText("NIE");
            try {
                editBox.setIcon(IconsCache.getIcon("lorlenex/resources/icons/confirmed/no.png"));
            } catch (Exception e) {
                if (log.isDebugEnabled()) e.printStackTrace();
            }
        }
    }

}
