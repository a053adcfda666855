package RENTENO;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of rows with one selected. Modes: 0 main menu, 1 the texts of the category selected in
 * parent, 2 earlier recipients (and, with PIM, a row that asks for the phone's contacts), 3 the
 * phone's contacts, 4 sent messages. In modes 0, 1 and 4 select and back go to the owner's
 * handleAction; in modes 2 and 3 they finish or cancel the list.
 */
public final class MenuPanel extends Widget {
  // Main menu string ids around the categories: new SMS first, then cards, sent, about and exit.
  private static final int[] menuTail = {30, 18, 2, 4};
  private SmsGameCanvas owner;
  private MenuPanel parent;
  private byte mode;
  private String title;
  private Vector source;
  private MessageItem[] items;
  private int firstVisible;
  private boolean finished;
  private boolean cancelled;
  /** The string id of each row in modes 0 and 1. */
  public int[] itemIds;
  public int selectedIndex;

  public MenuPanel(SmsGameCanvas owner, MenuPanel parent, Vector items, Rect bounds, String title, byte mode, byte font) {
    super(parent, bounds, font, 0xffffff);
    this.owner = owner;
    this.parent = parent;
    // Mode 1 reads parent's itemIds and selectedIndex, so parent must be a mode 0 list with a
    // category selected.
    setItems(mode, title, items);
  }

  /**
   * Rebuilds the rows. Categories are the string ids 100, 200, ... that the string table holds;
   * the texts of category c are the ids c + 1, c + 2, ... up to the first missing one.
   */
  public final void setItems(byte mode, String title, Vector source) {
    this.mode = mode;
    this.title = title;
    this.source = source;
    Vector ids = new Vector();
    Vector texts = new Vector();
    if (mode == 0) {
      ids.addElement(new Integer(39));
      // Stops at the first missing hundred, so a gap hides every later category.
      for (int id = 100; DrawUtil.getString(id) != null; id += 100) {
        ids.addElement(new Integer(id));
      }
      for (int i = 0; i < menuTail.length; i++) {
        ids.addElement(new Integer(menuTail[i]));
      }
    } else if (mode == 1) {
      for (int id = parent.itemIds[parent.selectedIndex] + 1; DrawUtil.getString(id) != null; id++) {
        ids.addElement(new Integer(id));
      }
    } else if (mode == 2) {
      // Needs owner.recipientNames set, even if empty.
      for (int i = 0; i < owner.recipientNames.length; i++) {
        texts.addElement(owner.recipientNames[i]);
      }
      if (owner.pimAvailable) {
        // An empty separator row, then the row that asks for the phone's contacts.
        texts.addElement(null);
        texts.addElement(DrawUtil.getString(5));
      }
    } else if (mode == 3) {
      for (int i = 0; i < owner.contactNames.length; i++) {
        texts.addElement(owner.contactNames[i]);
      }
    } else {
      // source must hold Contact2 objects in this mode.
      for (int i = 0; i < source.size(); i++) {
        Contact2 contact = (Contact2) source.elementAt(i);
        texts.addElement(contact.name + ": " + contact.text);
      }
    }
    itemIds = new int[ids.size()];
    for (int i = 0; i < itemIds.length; i++) {
      itemIds[i] = ((Integer) ids.elementAt(i)).intValue();
      // In modes 0 and 1, texts is still empty here, so texts line up with itemIds index for
      // index.
      texts.addElement(DrawUtil.getString(itemIds[i]));
    }
    items = new MessageItem[texts.size()];
    for (int i = 0; i < items.length; i++) {
      setItem(i, (String) texts.elementAt(i), null);
    }
    selectedIndex = 0;
    firstVisible = 0;
    // The selection must start on a row with text.
    if (items.length > 0 && !items[0].hasText) {
      move(1);
    }
  }

  public final void setItem(int index, String text, Object tag) {
    // Leaves 8 pixels of width, matching the 4-pixel text inset used in paint.
    items[index] = new MessageItem(font, text, -1, bounds.width - 8, false);
    items[index].tag = tag;
  }

  public final String getSelectedText() {
    return items[selectedIndex].fullText;
  }

  /** Mode 4: the sent message of the selected row. */
  public final Object getSelectedItem() {
    // Meaningful in mode 4 only; in other modes source need not hold the rows.
    return source.elementAt(selectedIndex);
  }

  /**
   * The picked recipient, {name, number}; null for the row that asks for the phone's contacts.
   */
  public final String[] getResults() {
    if (mode == 3) {
      return new String[] {owner.contactNames[selectedIndex], owner.contactNumbers[selectedIndex]};
    }
    // In mode 2, rows past the recipients are the separator and the contacts row, so they give
    // null.
    if (selectedIndex < owner.recipientNames.length) {
      return new String[] {owner.recipientNames[selectedIndex], owner.recipientNumbers[selectedIndex]};
    }
    return null;
  }

  /** True once after the list was finished with a pick. */
  public final boolean isFinished() {
    boolean result = finished;
    finished = false;
    return result;
  }

  /** True once after the list was closed without a pick. */
  public final boolean isCancelled() {
    boolean result = cancelled;
    cancelled = false;
    return result;
  }

  public final void selectNext() {
    move(1);
  }

  public final void selectPrevious() {
    move(-1);
  }

  // Moves the selection with wrap-around, over rows without text, and keeps it in view.
  private void move(int step) {
    if (items.length == 0) {
      return;
    }
    do {
      // Adding items.length keeps the index non-negative: index 0 of 5 with step -1 gives 4. If no
      // row has text, this loop never ends.
      selectedIndex = (selectedIndex + step + items.length) % items.length;
    } while (!items[selectedIndex].hasText);
    // Example: height 100 with 16-pixel rows gives 6 visible rows.
    int visible = (bounds.height - 4) / SmsGameCanvas.resources.areas[250].height;
    if (selectedIndex < firstVisible) {
      firstVisible = selectedIndex;
    } else if (selectedIndex >= firstVisible + visible) {
      // Scrolls just enough to make the selected row the last visible one.
      firstVisible = selectedIndex - visible + 1;
    }
  }

  /**
   * Held up and down repeat: at once, after firstDelay, then every repeatDelay ms.
   */
  protected final void update() {
    if (state == 0 || SmsGameCanvas.elapsedTime - lastTime < delay) {
      return;
    }
    delay = delay == 0 ? firstDelay : repeatDelay;
    lastTime = SmsGameCanvas.elapsedTime;
    if (state == 1) {
      selectPrevious();
    } else if (state == 2) {
      selectNext();
    } else if (state == 32 || state == 34 || state == 33) {
      boolean back = state == 33;
      state = 0;
      if (mode == 2 || mode == 3) {
        cancelled = back;
        finished = !back;
      } else if (back) {
        owner.handleAction((byte) 2);
      } else if (items.length > 0) {
        owner.handleAction((byte) 0);
      }
    }
  }

  public final void paint(Graphics g) {
    super.paint(g);
    if (title.length() > 0) {
      Rect header = SmsGameCanvas.resources.areas[243];
      DrawUtil.drawString(g, header.width + 2, (header.height - DrawUtil.fontHeights[1]) >> 1, title, 1);
    }
    int rowHeight = SmsGameCanvas.resources.areas[250].height;
    int y = bounds.y + 2;
    // Only rows that fit wholly inside bounds are drawn.
    for (int i = firstVisible; i < items.length && y + rowHeight <= bounds.y + bounds.height; i++, y += rowHeight) {
      if (i == selectedIndex) {
        // The highlight is drawn before the text so that the text stays on top.
        DrawUtil.fillBox(g, bounds.x + 2, y, bounds.width - 4, 249, 250, 251);
      }
      if (items[i].hasText) {
        DrawUtil.drawString(g, bounds.x + 4, y + ((rowHeight - DrawUtil.fontHeights[font]) >> 1), items[i].displayText, font);
      }
    }
  }
}
