/*
 * Base for screen elements that fill their bounds with a colour and turn key presses into a state
 * code with key repeat. handleKey stores the state and restarts the repeat timer, and tick runs
 * update. update acts once the delay has passed, first after any time at all, then after
 * firstDelay (700 ms), then every repeatDelay (150 ms). Fire and both soft keys reset state to 0
 * and so act once; the direction states stay set and keep firing until stop or another key.
 */
package RENTENO;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Widget implements Navigable
{
    public int delay = 0;
    public int firstDelay = 700;
    public int repeatDelay = 150;
    public int lastTime;
    public int color;
    public int state;
    public Rect bounds;
    public byte font;
    
    
    public void tick() { update(); }

    protected void update()
    {
	if (0 != state)
	    if( SmsGameCanvas.elapsedTime - lastTime > delay ){
		// Example: a key at 1000 acts on the first tick after 1000, at, say, 1020; then after
		// 1720, then every 150 ms.
		delay = delay == 0 ? firstDelay : repeatDelay;
		lastTime = SmsGameCanvas.elapsedTime;
                
		if (2 == state) {
                  /* down */
                  
                } else if (1 == state) {
                  /* up */
                  
                } else if (32 == state) {
                  /* fire */
                  state = 0;
                  
                } else if (8 == state) {
                  /* right */
                  
                } else if (4 == state) {
                  /* left */
                  
                } else if (34 == state) {
                  /* key code -6 */
                  state = 0;
                  
                } else if (33 == state) {
                  /* key code -7 */
                  state = 0;
                }
		
            }
    }
    protected final void stop()
    {
	state = 0;
    }

    public Widget(Widget parent, Rect bounds, byte font, int color)
    {
	this.color = color;
	this.bounds = new Rect(bounds);
	this.font = font;
    }
    
    public void paint(Graphics g)
    {
	int oldColor = g.getColor();
	g.setColor(color);
	g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	g.setColor(oldColor);
    }

    protected void handleKey(int code, int action)
    {
	delay = 0;
	lastTime = SmsGameCanvas.elapsedTime;
	// The soft key codes -7 and -6 and key code 35 are checked before game actions and override
	// them. Code 35 gives state 18, which update does not handle, so it stays set.
	if (code == -7)
	{
            state = 33;
            return;
	}
	if (code == -6)
	{
            state = 34;
            return;
	}
	if (code == 35)
        {
	    state = 18;
	    return;
        }
	// Up 1, down 2, left 4, right 8 and fire 32; any other action leaves the previous state
	// unchanged.
	switch (action)
        {
	case Canvas.UP:
            state = 1;
            break;
	case Canvas.LEFT:
            state = 4;
            break;
	case Canvas.RIGHT:
            state = 8;
            break;
	case Canvas.DOWN:
            state = 2;
            break;
	case Canvas.FIRE:
            state = 32;
            break;
        }
    }
}
