/*
 * Base for undecorated Swing dialogs that draw their own window chrome. initialize places the
 * dialog over the centre of the main frame or the screen and removes the native decoration. It
 * then adds a title bar with icon, title, minimize and close labels, a three-colour border,
 * separator lines, a rounded shape with corner images, and drag-to-move within the top 30 pixels.
 * Each constructor registers a listener that, when fading is enabled, shows a FadingMirror glass
 * pane over the owner on open and hides it on close. The unfade flag links those two events, and
 * initialize must follow setSize because every position is derived from the current size.
 */
package lorlenex.views;

import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Colors;
import lorlenex.utils.IconsCache;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.ViewUtils;

@SuppressWarnings("serial")
public abstract class AbstractDialog extends JDialog {

	// ---------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------
	
	protected Registry registry = Registry.getInstance();
	
	private static Log log = LogFactory.getLogger(AbstractDialog.class);
	
	/**
	 * Read once at construction; the open listener checks its fade setting each time the dialog
	 * opens.
	 */
	protected ConfigBean cfg = Config.getInstance().getConfigBean();
	
	/**
	 * Preset width and height pairs, in pixels, for dialogs built on this class.
	 */
	public static final Dimension WIZARD_DIMENSION = new Dimension(650, 400);
	public static final Dimension WIZARD_SMALL_DIMENSION = new Dimension(500, 350);
	public static final Dimension SYNC_WIZARD_DIMENSION = new Dimension(650, 400);
	public static final Dimension OPTION_DIALOG_DIMENSION = new Dimension(400, 200);
	public static final Dimension IMPORT_PRODUCTS_WIZARD_DIMENSION = new Dimension(700, 520);
	public static final Dimension HISTORY_DIALOG_DIMENSION = new Dimension(800, 600);
	public static final Dimension SUBIEKT_SYNC_WIZARD_DIMENSION = new Dimension(650, 420);
	
	/**
	 * Set only by a press in the top 30 pixels and cleared on release; mMouseClickPoint holds that
	 * press position in dialog coordinates.
	 */
	private boolean mMoveStart = false;
	private Point mMouseClickPoint;
	/**
	 * True only when this dialog faded its owner, so a dialog opened over an already faded owner
	 * never unfades it.
	 */
	private boolean unfade = false;
	
	/**
	 * The frame owner's root pane border, saved by fadeParent and put back by unfadeParent.
	 */
	private Border mainBorder;
	

	// ---------------------------------------------------------------
	// Constructors and related methods
	// ---------------------------------------------------------------
	
	public AbstractDialog(final JFrame owner, boolean modal) {
		super(owner, modal);
		
		// The open and close handlers form a pair: fade when the dialog opens, and undo it once
		// the dialog has closed.
		addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowOpened(WindowEvent evt) {
				// The owner is faded only if its glass pane is not already showing, so a dialog
				// opened over an already faded owner leaves the fade to whoever started it. A dialog
				// with no owner has nothing to fade.
				if (cfg.isFade() && owner != null) {
					if (!owner.getGlassPane().isVisible()) {
						fadeParent();
						unfade = true;
					}
				}
			}
			
			@Override
			public void windowClosed(WindowEvent evt) {
				// windowClosed fires after dispose, so closing through the custom close label also
				// restores the owner.
				if (unfade) {
					unfadeParent();
				}
			}
		});
	}
	
	public AbstractDialog(final JDialog owner, boolean modal) {
		super(owner, modal);
		
		// Same fade pairing as the frame constructor, for dialogs owned by another dialog.
		addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowOpened(WindowEvent evt) {
				if (cfg.isFade() && owner != null) {
					if (!owner.getGlassPane().isVisible()) {
						fadeParent();
						unfade = true;
					}
				}
			}
			
			@Override
			public void windowClosed(WindowEvent evt) {
				if (unfade) {
					unfadeParent();
				}
			}
		});
	}
	
	
	// ---------------------------------------------------------------
	// View related methods
	// ---------------------------------------------------------------
	
	private void setBorder(final JRootPane jrp) {
		// Three nested one-pixel line borders make a 3-pixel frame: dialogBorder3 outermost, then
		// dialogBorder2, with dialogBorder1 innermost.
		LineBorder outline = new LineBorder(Colors.dialogBorder3); 
		CompoundBorder insets = new CompoundBorder(new LineBorder(Colors.dialogBorder2), 
				new LineBorder(Colors.dialogBorder1));
		jrp.setBorder(new CompoundBorder(outline, insets));
	}
	
	/**
	 * Same three-layer layout in the faded colours, shown on a dialog owner while it is covered.
	 */
	private void setFadedBorder(final JRootPane jrp) {
		LineBorder outline = new LineBorder(Colors.dialogBorder3faded); 
		CompoundBorder insets = new CompoundBorder(new LineBorder(Colors.dialogBorder2faded), 
				new LineBorder(Colors.dialogBorder1faded));
		
		jrp.setBorder(new CompoundBorder(outline, insets));
	}
	
	/**
	 * An existing FadingMirror glass pane is reused, and any other glass pane is replaced by a new
	 * non-opaque one. A dialog owner switches to the faded border, while a frame owner keeps its
	 * border, which is only saved.
	 */
	public void fadeParent() {
		FadingMirror fm = null;
		
		if (getOwner() instanceof JDialog) {
			JDialog owner = (JDialog) getOwner();
			
			if (!(owner.getGlassPane() instanceof FadingMirror)) {
				fm = new FadingMirror();
				fm.setOpaque(false);
				owner.setGlassPane(fm);
			} else {
				fm = (FadingMirror) owner.getGlassPane();
				fm.setVisible(true);
			}
			
			setFadedBorder(owner.getRootPane());
		} else if (getOwner() instanceof JFrame) {
			JFrame owner = (JFrame) getOwner();
						
			if (!(owner.getGlassPane() instanceof FadingMirror)) {
				fm = new FadingMirror();
				fm.setOpaque(false);
				owner.setGlassPane(fm);
			} else {
				fm = (FadingMirror) owner.getGlassPane();
				fm.setVisible(true);
			}
			
			mainBorder = owner.getRootPane().getBorder();
		}
		
		// Shows the mirror in both branches, whether it was reused or newly installed.
		fm.setVisible(true);
	}
	
	/**
	 * A dialog owner gets the standard three-colour border rather than its previous one; a frame
	 * owner gets back the border saved by fadeParent.
	 */
	public void unfadeParent() {
		if (getOwner() instanceof JDialog) {
			((JDialog) getOwner()).getGlassPane().setVisible(false);
			setBorder(((JDialog) getOwner()).getRootPane());
		} else if (getOwner() instanceof JFrame) {
			JFrame owner = (JFrame) getOwner();
			owner.getGlassPane().setVisible(false);
			owner.getRootPane().setBorder(mainBorder);
		}
	}
	
	/**
	 * A drag moves the window only if it began with a press at y 30 or less, the title band above
	 * the separator lines at rows 30 and 31.
	 */
	private void setUpMoveEvent(final Component source) {
		source.addMouseMotionListener(new MouseMotionListener() {
			
			@Override
			public void mouseMoved(MouseEvent e) {}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				if(mMoveStart)
					moveWindowTo(e.getPoint());
			}
		});
		
		source.addMouseListener(new MouseAdapter() { 
			
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getY() <= 30) { 
					mMouseClickPoint = e.getPoint(); 
					mMoveStart = true;
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				mMoveStart = false;
			}
		});
	}
	
	/**
	 * Event points are relative to the dialog, which moves along with the drag, so each step is
	 * the offset from the press point. A press at (100,10) and a drag event at (105,12) move the
	 * window by (5,2), which puts the cursor back at (100,10).
	 */
	private void moveWindowTo(Point dest) {
		int x_mov = dest.x - mMouseClickPoint.x;
		int y_mov = dest.y - mMouseClickPoint.y;
		setLocation(getLocation().x + x_mov, getLocation().y + y_mov);
		setLocation(getLocation());
	}
	
	/**
	 * Each corner is a 4x4 label; if its image fails to load, the label stays empty and the stack
	 * trace is printed only when debug logging is on.
	 */
	private void addEdge(Container container, String iconFile, int left, int top) {
		JLabel edge = new JLabel();
		try {
			edge.setIcon(IconsCache.getIcon(iconFile));
		} catch (Exception e) {
			if (log.isDebugEnabled()) e.printStackTrace();
		}
		edge.setLocation(left, top);
		edge.setSize(new Dimension(4, 4));
		container.add(edge);		
	}
	
	/**
	 * Component.getSize returns copies, so halving the sizes changes no component. With the main
	 * frame at (100,50) sized 1000x800 and the dialog at 400x200: left = 100 + (500 - 200) = 400
	 * and top = 50 + (400 - 100) = 350. If left plus half the dialog width, or top plus half its
	 * height, exceeds the screen size, the dialog is centred on the screen instead.
	 */
	public void initialize() {
		
		if (registry.getMainFrame() != null) {
			Dimension wsize = getSize();
			Dimension mainsize = registry.getMainFrame().getSize();
			Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
			
			mainsize.width = mainsize.width / 2;
			mainsize.height = mainsize.height / 2;
			wsize.height = wsize.height / 2;
			wsize.width = wsize.width / 2;
			
			int left = registry.getMainFrame().getLocation().x + (mainsize.width -wsize.width);
			int top = registry.getMainFrame().getLocation().y +(mainsize.height -wsize.height);
			
			if (((left + wsize.width) > ssize.width) || ((top + wsize.height) > ssize.height))
				ViewUtils.centerWindow(this);
			else {
				setLocation(left, top);
			}
		} else
			ViewUtils.centerWindow(this);
		
		getContentPane().setBackground(Colors.dialogBackground);
		
		/*
		 *  Some black magic to change title bar. 
		 */
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		// The top bar comes first, then the frame border and the separators at rows 30 and 31 just
		// below the bar.
		addTopBar(this);
		setBorder(getRootPane());
		addLine(30, Colors.dialogLight, this);
		addLine(31, Colors.dialogDark, this);
		
		// Captured here for placing the corner images, after the size has been read for
		// positioning.
		int w = getSize().width;
		int h = getSize().height;
		
        try {
            // A rounded outline with 15-pixel arcs over the whole window; any failure to apply the
            // shape is swallowed and printed only in debug mode.
            RoundRectangle2D.Double bounds = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 15, 15);
            
            AWTUtilities.setWindowShape(this, bounds);
        } catch (Exception e) {
        	if (log.isDebugEnabled()) e.printStackTrace();
        }

    	addEdge(getContentPane(), "lorlenex/resources/icons/edges/tl.png", 0, 0);
    	// Corner images go at 0 and at size minus 10 on each axis; a 400x200 dialog gets them at x
    	// 0 or 390 and y 0 or 190.
    	addEdge(getContentPane(), "lorlenex/resources/icons/edges/tr.png", w - 10, 0);
    	addEdge(getContentPane(), "lorlenex/resources/icons/edges/bl.png", 0, h - 10);
    	addEdge(getContentPane(), "lorlenex/resources/icons/edges/br.png", w - 10, h - 10);
        
    	setUpMoveEvent(this);
	}
	
	protected void addTopBar(final JDialog dialog) {
		// The first window returned by getWindows() becomes the source of the closing event sent
		// to listeners.
		final Window window = getWindows()[0];
		
		JLabel title = new JLabel();
		title.setOpaque(false);
		title.setFont(new Font("Sans Serif", Font.BOLD, 12));
		title.setForeground(Colors.dialogTitleFont);
		title.setText(dialog.getTitle());
		// Placed right of the icon, which covers x 4 to 34; the 2048-pixel width leaves long
		// titles room.
		title.setLocation(44, 4);
		title.setSize(new Dimension(2048, 25));
		dialog.getContentPane().add(title);
		
		JLabel icon = new JLabel();
		try {
			icon.setIcon(IconsCache.getIcon("lorlenex/resources/icons/cartshoper.png"));
		} catch (Exception e) {
			if (log.isDebugEnabled()) e.printStackTrace();
		}
		icon.setLocation(4, 0);
		icon.setHorizontalAlignment(JLabel.RIGHT);
		icon.setSize(new Dimension(30, 30));
		dialog.getContentPane().add(icon);
		
		final JLabel close = new JLabel();
		try {
			close.setIcon(IconsCache.getIcon("lorlenex/resources/icons/close.png"));
		} catch (Exception e) {
			if (log.isDebugEnabled()) e.printStackTrace();
		}
		// Positions are taken from the size at call time: close sits 35 pixels from the right edge
		// and minimize 55.
		close.setLocation(getSize().width - 35, 4);
		close.setHorizontalAlignment(JLabel.CENTER);
		close.setSize(new Dimension(25, 25));
		close.setToolTipText(MsgUtils.get("info.close"));
		dialog.getContentPane().add(close);
		
		close.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				// Each registered windowClosing handler is called directly, then the default close
				// operation picks dispose or hide. Any other operation leaves the dialog open.
				WindowListener[] listeners = getWindowListeners();
				for (WindowListener listener: listeners) {
					listener.windowClosing(new WindowEvent(window, 1));
				}
				
				if (getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE)
					dispose();
				else if (getDefaultCloseOperation() == WindowConstants.HIDE_ON_CLOSE)
					setVisible(false);
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				try {
		            // Swaps in the rollover image on hover; mouseExited restores the normal one.
		            close.setIcon(IconsCache.getIcon("lorlenex/resources/icons/close_rollover.png"));
				} catch (Exception e) {
					if (log.isDebugEnabled()) e.printStackTrace();
				}
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				try {
		            close.setIcon(IconsCache.getIcon("lorlenex/resources/icons/close.png"));
				} catch (Exception e) {
					if (log.isDebugEnabled()) e.printStackTrace();
				}
			}
		});
		
		final JLabel minimize = new JLabel();
		try {
			minimize.setIcon(IconsCache.getIcon("lorlenex/resources/icons/minimize.png"));
		} catch (Exception e) {
			if (log.isDebugEnabled()) e.printStackTrace();
		}
		minimize.setLocation(getSize().width - 55, 4);
		minimize.setHorizontalAlignment(JLabel.CENTER);
		minimize.setSize(new Dimension(25, 25));
		minimize.setToolTipText(MsgUtils.get("info.minimize"));
		dialog.getContentPane().add(minimize);
		
		minimize.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Iconifies the main frame from the registry, not this dialog.
				Registry.getInstance().getMainFrame().setState(JFrame.ICONIFIED);
			}


			@Override
			public void mouseEntered(MouseEvent arg0) {
				try {
		            minimize.setIcon(IconsCache.getIcon("lorlenex/resources/icons/minimize_rollover.png"));
				} catch (Exception e) {
					if (log.isDebugEnabled()) e.printStackTrace();
				}
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				try {
		            minimize.setIcon(IconsCache.getIcon("lorlenex/resources/icons/minimize.png"));
				} catch (Exception e) {
					if (log.isDebugEnabled()) e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * An opaque one-pixel-high label 2048 wide at row where, so it spans the full width of any
	 * dialog up to that size.
	 */
	protected void addLine(int where, Color bg, final JDialog dialog) {
		JLabel line = new JLabel();
		line.setOpaque(true);
		line.setBackground(bg);
		line.setLocation(0, where);
		line.setSize(new Dimension(2048, 1));
		dialog.getContentPane().add(line);		
	}
	
	/**
	 * An opaque one-pixel label in dialogBorder1 at (x, y) in the content pane.
	 */
	protected void addPixel(int x, int y, final JDialog dialog) {
		JLabel line = new JLabel();
		line.setOpaque(true);
		line.setLocation(x, y);
		line.setSize(new Dimension(1, 1));
		line.setBackground(Colors.dialogBorder1);
		
		dialog.getContentPane().add(line);
	}	

}
