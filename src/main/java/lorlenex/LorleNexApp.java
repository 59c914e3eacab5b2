package lorlenex;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

import lorlenex.bugtracker.BugTracker;
import lorlenex.database.DerbyDatabase;
import lorlenex.managers.LookAndFeelManager;
import lorlenex.managers.TrayManager;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.views.MainView;

public class LorleNexApp extends SingleFrameApplication {

    private static Log log = LogFactory.getLogger(LorleNexApp.class);

    // Held for the life of the process so that a second copy can detect this one.
    private static FileLock instanceLock;

    /**
     * Another copy is taken to be running when an exclusive lock on a file beside the database
     * cannot be acquired, or when a leftover database lock file cannot be deleted. Once the
     * exclusive lock is held, a deletable database lock file is treated as stale from an earlier
     * run and startup continues.
     */
    private void checkSingleInstance() {
        try {
            new File(DerbyDatabase.DB_NAME).getParentFile().mkdirs();
            RandomAccessFile lockFile = new RandomAccessFile(DerbyDatabase.DB_NAME + ".lck", "rw");
            instanceLock = lockFile.getChannel().tryLock();
            if(instanceLock == null) {
                lockFile.close();
                DialogUtils.warningModal(MsgUtils.get("error.app.already.running"));
                System.exit(1);
            }
        } catch(IOException e) {
            log.warn(e.getMessage());
        }
        File file = new File(DerbyDatabase.DB_NAME + "/db.lck");
        if(file.exists()) {
            if(!file.delete()) {
                DialogUtils.warningModal(MsgUtils.get("error.app.already.running"));
                System.exit(1);
            }
        }
    }

    /**
     * At startup create and initialize the main view of the application.
     */
    @Override
    protected void startup() {
        // Checked before any UI or database work, so a second copy exits before it can touch the
        // shared database files.
        checkSingleInstance();
        // The whole UI is built on the Swing event thread. The look and feel must be set before
        // any component is created, so that MainView picks it up.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    LookAndFeelManager lookAndFeelManager = new LookAndFeelManager();
                    lookAndFeelManager.setLookAndFeel();

                    // A failure to open the native interface is only logged, so the application
                    // still starts without it.
                    try {
                        NativeInterface.open();
                    } catch(Throwable tr) {
                        log.warn(tr.getMessage());
                    }

                    MainView mainView = new MainView();
                    // DISPOSE_ON_CLOSE frees only this window when it is closed; it does not call
                    // System.exit itself.
                    mainView.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    mainView.initialize();
                    TrayManager trayManager = new TrayManager();
                    trayManager.setupSystemTray(mainView);
                    if(log.isDebugEnabled()) {
                        log.debug("Application started");
                    }
                } catch (Throwable e) {
                    BugTracker.getInstance().reportError("Error starting application", this.getClass(), e);
                }
            }
        });
    }

    /**
     * Windows need no additional configuration, so this does nothing.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of LorleNexApp
     */
    public static LorleNexApp getApplication() {
        return Application.getInstance(LorleNexApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        try {
            launch(LorleNexApp.class, args);
        } catch (Throwable e) {
            BugTracker.getInstance().reportError("Error initializing application", LorleNexApp.class, e);
        }
    }

    public Frame getFrame() {
        return this.getMainFrame();
    }

}
