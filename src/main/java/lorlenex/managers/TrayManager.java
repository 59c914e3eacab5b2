/*
 * Builds a system-tray icon with a popup menu for the main window when the platform supports a
 * tray. The "open" item and a left click both restore the window, reset its dividers and remove
 * the tray icon. The "close" item asks for confirmation before closing the application. The icon
 * is stored in Registry, and the listeners remove whichever icon Registry holds when they fire.
 * Errors are reported to BugTracker instead of being thrown.
 */
package lorlenex.managers;

import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.LorleNexApp;
import lorlenex.bugtracker.BugTracker;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.ResourceLoader;
import lorlenex.views.MainView;

public class TrayManager extends AbstractManager {

    /**
     * The logger is registered under LorleNexApp, so tray messages appear under that category.
     */
    private static Log log = LogFactory.getLogger(LorleNexApp.class);
    
    /**
     * Dodanie ikonki na pasek zadań
     * @param mainView
     */
    public void setupSystemTray(final MainView mainView) {
        //check the System Tray is supported

        if (!SystemTray.isSupported()) {
            // Without tray support, the method returns before creating any icon, and nothing is
            // stored in Registry.
            return;
        }

        final SystemTray tray = SystemTray.getSystemTray();
        try {
            final PopupMenu trayPopupMenu = new PopupMenu();

            //menu item restoring the main window
            MenuItem open = new MenuItem(MsgUtils.get("tray.open"));
            open.setFont(new Font("Tahoma", Font.BOLD, 13));
            open.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    mainView.setVisible(true);
                    mainView.setState(JFrame.NORMAL);
                    mainView.setDividersLocation();
                    // The icon is looked up in Registry when the event fires, not captured when
                    // the menu is built.
                    tray.remove(Registry.getInstance().getTrayIcon());
                }
            });
            trayPopupMenu.add(open);
            
            MenuItem close = new MenuItem(MsgUtils.get("tray.close"));
            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The application closes only if the user confirms the dialog.
                    if (DialogUtils.confirm(mainView, MsgUtils.get("confirm.cloase.app"), MsgUtils.get("confirm.cloase.app.title"))) {
                        mainView.closeApplication();
                    }
                }
            });
            trayPopupMenu.add(close);

            // An empty ImageIcon is the fallback, so the TrayIcon is still built with no image if
            // loading fails; the load error is reported.
            ImageIcon imageIcon = new ImageIcon();
            try {
                imageIcon = new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/tray.png"));
            } catch (Exception e) {
                BugTracker.getInstance().reportError("Error loading icon tray icon: "+"lorlenex/resources/icons/tray.png", getClass(), e);
            }

            //create the tray icon
            String tooltip = MsgUtils.get("application.name");
            TrayIcon trayIcon = new TrayIcon(imageIcon.getImage(), tooltip, trayPopupMenu);
            // The icon is stored before the listeners are attached so that their removal calls
            // find this instance.
            Registry.getInstance().setTrayIcon(trayIcon);
            trayIcon.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Activating the icon only logs its action command.
                    log.debug(e.getActionCommand());
                }
            });

            //add mouse listener for the tray
            trayIcon.addMouseListener(new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                    //left button mouse clicked
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        mainView.setVisible(true);
                        mainView.setState(JFrame.NORMAL);
                        mainView.setDividersLocation();
                        tray.remove(Registry.getInstance().getTrayIcon());
                    }
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }
            });

            //add tray mouse motion listener
            trayIcon.addMouseMotionListener(new MouseMotionListener() {

                public void mouseDragged(MouseEvent e) {
                }

                public void mouseMoved(MouseEvent e) {
                }
            });
        } catch (Exception ex) {
            // Any failure during setup is reported and swallowed, so the application keeps running
            // without a tray menu.
            BugTracker.getInstance().reportError("Error initializing system tray", getClass(), ex);
        }
    }
}
