package RENTENO;

import javax.microedition.lcdui.Image;

/**
 * Holds an image and its frame cropping rectangles.
 */
final class FrameSet {
	public Image image;
	public Rect[] areas;

	private FrameSet() {
	}

	/**
	 * resourceType and appDir are not stored.
	 */
	FrameSet(Image image, Rect[] areas, String resourceType, String appDir) {
		this.image = image;
		this.areas = areas;
	}
}
