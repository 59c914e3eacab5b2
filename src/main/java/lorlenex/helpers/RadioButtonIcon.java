/*
 * Draws a radio button as one of two preloaded images, chosen only by whether the button model is
 * selected; rollover and pressed states make no difference. Both images load once into static
 * fields when the class initialises and are painted at a fixed 10 by 10 size.
 */
package lorlenex.helpers;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;

import lorlenex.utils.LogFactory;
import lorlenex.utils.ResourceLoader;

public class RadioButtonIcon implements Icon  {
	private static Log log = LogFactory.getLogger(RadioButtonIcon.class);
	   
	public static ImageIcon checkedIcon = null;
    public static ImageIcon uncheckedIcon = null;
        
    static {
    	try {
    		checkedIcon = new ImageIcon( ResourceLoader.getBinaryResource(				
    				"lorlenex/resources/icons/radiobutton/selected.png"));
    					
    		uncheckedIcon = new ImageIcon( ResourceLoader.getBinaryResource(        				
    				"lorlenex/resources/icons/radiobutton/deselected.png"));
    	} catch (Exception e) {
    		// A load failure is swallowed, and its trace is printed only at debug level; any field
    		// that had not been loaded yet stays null.
    		if (log.isDebugEnabled()) e.printStackTrace();
    	}
	}
    
	@Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Only button components can use this icon, because any other component fails this cast.
        AbstractButton  b  = (AbstractButton)c;
        ButtonModel     bm = b.getModel();
        
        g.translate(x,y);
                            
        g.drawImage( (bm.isSelected() ? RadioButtonIcon.checkedIcon : RadioButtonIcon.uncheckedIcon).getImage(),0,0,c);
        
        g.translate(-x,-y);
    }
    
	@Override
    public int getIconWidth() {
        return 10;
    }
    
	@Override
    public int getIconHeight() {
        return 10;
    }
}
