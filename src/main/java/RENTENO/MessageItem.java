/*
 * Builds one list row: text shortened to fit a width, plus either a sprite icon found by the icon
 * number or the raw number kept as iconId.
 */
package RENTENO;

/**
 * A list item holding display text and an icon.
 */
public final class MessageItem {
	public String fullText;
	public String displayText;
	public int iconId;
	public Sprite icon;
	public boolean hasText = true;
	public Object tag;

	public MessageItem() {
	}

	public MessageItem(byte font, String text, int iconSprite, int availableWidth, boolean useIcons) {
		if (text != null) {
			if (DrawUtil.stringWidth(text, font) > availableWidth) {
				// Text wider than availableWidth is cut to availableWidth - 10 and gets "...";
				// fullText keeps the whole string.
				this.displayText = new StringBuffer().append(DrawUtil.truncate(text, font, availableWidth - 10, false)).append("...").toString();
			} else {
				this.displayText = text;
			}

			this.fullText = text;
		} else {
			this.hasText = false;
		}

		if (useIcons) {
			this.icon = Sprite.find("/icons.anm3", String.valueOf(iconSprite));
			this.iconId = -1;
		} else {
			this.iconId = iconSprite;
		}

	}
}
