package RENTENO;

/**
 * A rectangle: position and size in pixels.
 */
public final class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(Rect r) {
		// Copies the fields, so later changes to either rectangle leave the other alone.
		this(r.x, r.y, r.width, r.height);
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
