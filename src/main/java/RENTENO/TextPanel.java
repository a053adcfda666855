/*
 * A Widget that shows word-wrapped text with an optional icon below it, and turns fire and the two
 * soft keys into screen actions. The text is wrapped once in the constructor to the bounds width
 * minus padding on both sides. update acts on the state set by Widget.handleKey. Once a soft key
 * has cleared the panel, paint draws nothing.
 */
package RENTENO;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPanel extends Widget { 
    String[] lines;
    Image icon;
    byte padding = 2;
    SmsGameCanvas screen;
	private boolean cleared; //should never go false again once it's true
    
    public TextPanel(SmsGameCanvas screen, Widget parent, Rect bounds, byte font, int color, String text, Image icon) {
	super(parent, bounds, font, color);

	lines = DrawUtil.wrapLines(text, font,  bounds.width - 2 * padding,new Vector());
	this.icon = icon;

	this.screen = screen;
    }
    
    private void clear() {
	 lines = null;
	 icon  = null;
	 cleared = true;
    }
    
    public final void paint(Graphics g) {
		if(cleared) return;
		super.paint(g);
		// Height of the text block plus padding, used below to place the icon.
		int height = lines.length * DrawUtil.fontHeights[font] + padding;
		DrawUtil.drawLines(g, lines, bounds.x + padding, bounds.y,
						   lines.length * DrawUtil.fontHeights[font] + padding,
						   font, 0);

		g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
		if (null == icon) {
			return;
		}
		// Centres the icon vertically in the space under the text, never above the text's bottom.
		// With bounds height 100, text height 40 and icon height 20, adjust is 20, so the icon top
		// lands at bounds.y + 60.
		int adjust = (bounds.height - height - icon.getHeight()) / 2;
		int y1 = bounds.y + height + adjust;
		if (y1 < bounds.y + height) {
			y1 = bounds.y + height;
		}
		// Centred on the screen's middle, not on the bounds.
		g.drawImage(icon, SmsGameCanvas.screenWidth >> 1, y1,
					Graphics.HCENTER | Graphics.TOP);
	}

	protected final void update() {
	  // Acts once the delay is reached (>=), where Widget.update waits for it to be exceeded.
	  if (0 != state) {
	    if (SmsGameCanvas.elapsedTime - lastTime >= delay) {
		    delay = delay == 0 ? firstDelay : repeatDelay;
		    lastTime = SmsGameCanvas.elapsedTime;
		    if (2 == state) { // down
		    }
		    else if (1 == state) { // up
		    } else if (32 == state) { // fire
				// Fire and both soft keys reset state first, so each press sends one action: fire
				// and key code -6 send 0, and key code -7 sends 2.
				state = 0;
				screen.handleAction((byte)0);
		    } else if (8 == state) { // right
		    } else if (4 == state) {
			// left
		    } else if (34 == state) { // key code -6
				state = 0;
				clear();
				screen.handleAction((byte)0);
			} else if (33 == state) { // key code -7
				state = 0;
				clear();
				screen.handleAction((byte)2);
		    }
		}
      }
    }
}
