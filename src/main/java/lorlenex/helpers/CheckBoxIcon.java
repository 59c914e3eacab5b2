/*
 * Draws a check box as one of four preloaded images, chosen from the button model's selected state
 * and whether it is in rollover or pressed. The images load once into shared static fields when
 * the class initialises, and every instance paints from them at a fixed 10 by 10 size.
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

public class CheckBoxIcon implements Icon  {
	private static final Log log = LogFactory.getLogger(CheckBoxIcon.class);
	   
	public static ImageIcon checkedIcon = null;
    public static ImageIcon uncheckedIcon = null;
    public static ImageIcon checkedIconRollover = null;
    public static ImageIcon uncheckedIconRollover = null;
    
    static {
    	try {
			checkedIcon = new ImageIcon( ResourceLoader.getBinaryResource(
	        				"lorlenex/resources/icons/checkbox/checked.png"));
	        	
			uncheckedIcon = new ImageIcon( ResourceLoader.getBinaryResource(
					"lorlenex/resources/icons/checkbox/unchecked.png"));
	        
			checkedIconRollover = new ImageIcon( ResourceLoader.getBinaryResource(
					"lorlenex/resources/icons/checkbox/checked_rollover.png"));
			
			uncheckedIconRollover = new ImageIcon( ResourceLoader.getBinaryResource(
				    "lorlenex/resources/icons/checkbox/unchecked_rollover.png"));
    	} catch (Exception e) {
    		// A failed load is swallowed here, with its trace printed only when debug logging is
    		// on, so fields loaded before the failure keep their images and the later ones stay
    		// null.
    		if (log.isDebugEnabled()) e.printStackTrace();
    	}
    }
	
	
	@Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        AbstractButton  b  = (AbstractButton)c;
        ButtonModel     bm = b.getModel();
        
        // Shifting the origin lets the image be drawn at 0,0; the matching translate afterwards
        // restores the origin for the caller's later painting.
        g.translate(x,y);
            
        ImageIcon drawWhich = null;
        // Pressed counts the same as rollover, so a selected box that is held down shows the
        // checked rollover image.
        if(bm.isRollover() || bm.isPressed())
            if(bm.isSelected())
                drawWhich = CheckBoxIcon.checkedIconRollover;
            else
                drawWhich = CheckBoxIcon.uncheckedIconRollover;
        else
            if(bm.isSelected())
                drawWhich = CheckBoxIcon.checkedIcon;
            else
                drawWhich = CheckBoxIcon.uncheckedIcon;
        
        
        g.drawImage(drawWhich.getImage(),0,0,c);
        
        g.translate(-x,-y);
    }
    
	@Override
    public int getIconWidth() {
        return  10;
    }
    
	@Override
    public int getIconHeight() {
        return 10;
    }

}
