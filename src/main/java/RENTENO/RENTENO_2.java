/*
 * Starts the game. The constructor records the single instance for getInstance, then builds the
 * SmsGameCanvas and starts it before startApp puts it on the display. On destroy it saves options,
 * requests garbage collection and waits 200 ms before reporting the MIDlet destroyed.
 */
package RENTENO;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class RENTENO_2 extends MIDlet implements Navigable {
	private SmsGameCanvas canvas;
	private static RENTENO_2 instance;

	public RENTENO_2() {
		instance = this;
		canvas = new SmsGameCanvas();
		canvas.start();
	}

	protected void startApp() throws MIDletStateChangeException {
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected synchronized void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		canvas.saveOptions();
		System.gc();
		try {
			Thread.sleep(200L);
		}
		catch (InterruptedException temp) {
			temp.printStackTrace();
		}
		notifyDestroyed();
	}

	public static RENTENO_2 getInstance() {
		return instance;
	}
}
