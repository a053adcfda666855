/*
 * Shows a string as a row of characters in a box with one character outlined. advance moves the
 * outline and restarts a 700 ms timer. poll returns the outlined character once that timer runs
 * out, and returns it at once for a one-character string. Both use SmsGameCanvas.elapsedTime.
 * takeChar clears ready, which the constructor sets.
 */
package RENTENO;

import javax.microedition.lcdui.Graphics;

public final class Ticker implements Navigable {
	private int lastTime;
	private int index;
	public String text;
	private Rect bounds;
	private byte font;
	public boolean ready;

	Ticker() {
	}

	Ticker(String s, byte setFont, int y, byte align) {
		font = setFont;
		text = s;
		bounds = new Rect();
		// Each character gets 3 px of spacing plus a 4 px margin: five characters 40 px wide give
		// 40 + 15 + 4 = 59.
		bounds.width = DrawUtil.stringWidth(s, font) + s.length() * 3 + 4;
		bounds.height = DrawUtil.fontHeights[font] + 8;
		bounds.y = y;

		if (align == 0) {
			bounds.x = 4;
		}
		else if (align == 1) {
			bounds.x = SmsGameCanvas.screenWidth - bounds.width - 4;
		}
		else {
			// Shift binds looser than minus, so this is (screenWidth - width) / 2.
			bounds.x = SmsGameCanvas.screenWidth - bounds.width >> 1;
		}
		ready = true;
		lastTime = SmsGameCanvas.elapsedTime;
	}

	public final void advance() {
		lastTime = SmsGameCanvas.elapsedTime;
		index++;
		// Moving past the last character wraps to the first.
		if (index >= text.length()) {
			index = 0;
		}
	}

	public final int poll() {
		return SmsGameCanvas.elapsedTime - lastTime > 700 || text.length() == 1
				? takeChar() : -1;
	}

	public final int takeChar() {
		ready = false;
		// Returns the character as an int; -1 from poll means nothing is due yet.
		return text.substring(index, index + 1).toCharArray()[0];
	}

	public final void paint(Graphics g) {
		int color = g.getColor();
		
		DrawUtil.fillBox(g, bounds.x, bounds.y, bounds.width, 249, 250, 251);

		int currentX = 0;
		// Text is centred vertically in the height of resource area 250.
		int y2 = bounds.y + (SmsGameCanvas.resources.areas[250].height -
							 DrawUtil.fontHeights[font] >> 1);

		for (int i = 0; i < text.length(); i++) {
			String s = text.substring(i, i + 1);
			int charX = bounds.x + 4 + currentX;
			int charWidth = DrawUtil.stringWidth(s, font);
			currentX += charWidth + 3;
			DrawUtil.drawString(g, charX, y2, s, font);
			if (i == index) {
				// The outline sits 2 px outside the character cell on each side.
				g.drawRect(charX - 2, y2 - 2, charWidth + 4 - 1, DrawUtil.fontHeights[font] + 4);
			}
		}
		// Puts back the caller's colour, which the box and text drawing may have changed.
		g.setColor(color);

	}
}
