/*
 * Keeps a thumb rectangle inside outerBounds, sized by the share of items visible. layoutThumb
 * places it from a scroll offset; computeScrollOffset moves it by a drag and turns its position
 * back into an offset. The caller sets dragStartY and dragOffset before a drag.
 */
package RENTENO;

import javax.microedition.lcdui.Graphics;

// Vertical scrollbar with draggable thumb for list scrolling.
public final class ScrollBar {
  public Rect outerBounds;
  public Rect thumb;
  public int dragStartY;
  public int dragOffset;

  ScrollBar(Rect barBounds) {
    this.thumb = new Rect();
    this.outerBounds = barBounds;
  }

  // Recompute thumb position and size for proportional scrolling
  public final void layoutThumb(int totalItems, int visibleItems, int scrollOffset) {
    if(visibleItems < totalItems) {
      // E.g. a 104 px bar with 5 of 20 items visible gets a thumb of 100*5/20 = 25 px.
      this.thumb.height = (this.outerBounds.height - 4) * visibleItems / totalItems;
    } else {
      this.thumb.height = this.outerBounds.height - 4;
    }

    this.thumb.width = this.outerBounds.width - 3;
    this.thumb.x = this.outerBounds.x + 2;
    if(totalItems > visibleItems) {
      // Continuing the example, offset 15, the last page, gives y + 2 + 15*75/15 = y + 77, leaving
      // the thumb's bottom 2 px inside the bar.
      this.thumb.y = this.outerBounds.y + 2 + scrollOffset * (this.outerBounds.height - this.thumb.height - 4) / (totalItems - visibleItems);
    } else {
      this.thumb.y = this.outerBounds.y + 2;
    }

  }

  public final int computeScrollOffset(int totalItems, int visibleItems, int eventY) {
    if(visibleItems < totalItems) {
      this.thumb.height = (this.outerBounds.height - 4) * visibleItems / totalItems;
    } else {
      this.thumb.height = this.outerBounds.height - 4;
    }

    this.thumb.width = this.outerBounds.width - 4;
    this.thumb.x = this.outerBounds.x + 2;
    // Compute proposed thumb Y, clamp to track bounds
    int thumbY;
    // The pointer's travel since dragStartY is added to dragOffset, and the result is clamped to
    // the whole bar, without the 2 px inset that layoutThumb uses.
    if((thumbY = eventY - this.dragStartY + this.dragOffset) + this.thumb.height > this.outerBounds.y + this.outerBounds.height) {
      this.thumb.y = this.outerBounds.y + this.outerBounds.height - this.thumb.height;
    } else if(thumbY < this.outerBounds.y) {
      this.thumb.y = this.outerBounds.y;
    } else {
      this.thumb.y = thumbY;
    }

    // Maps the thumb's travel to 0..(total-visible), the offset of the last page.
    return (this.thumb.y - this.outerBounds.y) * Math.max(totalItems - visibleItems, 0) / (this.outerBounds.height - this.thumb.height);
  }

  public final void paint(Graphics graphics) {
    int color = graphics.getColor();
    // The caller's color is saved above and restored after drawing.
    graphics.setColor(9837085);
    graphics.drawRect(this.outerBounds.x, this.outerBounds.y, this.outerBounds.width, this.outerBounds.height);
    graphics.fillRect(this.thumb.x, this.thumb.y, this.thumb.width, this.thumb.height);
    graphics.setColor(color);
  }
}
