/*
 * Runs an SMS-writing application on one full-screen canvas. A worker thread started by start()
 * does the layout once. On each later pass it reads the polled key bits, updates the widget that
 * belongs to the current state, then waits until paint() has drawn the frame. Key events are sent
 * by state to the menus, the card carousel, the text view or the three linked compose fields.
 * handleAction() maps the three bottom button slots in itemKinds to navigation, deletion, sending
 * or quitting. setState() keeps the two earlier states, and going back or sending uses them to
 * pick where to return. Options, send history and remembered recipients go to and from the
 * "options" record store in a fixed field order.
 */
package RENTENO;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main canvas and state machine. The run() thread updates the current state and then blocks until
 * paint() has drawn the frame. States in use: 1 compose, 2 and 5 play, 4 main menu, 6 texts, 9
 * and 10 text view, 11 loading, 12 sending, 13 message box, 14 card carousel, 15 card preview, 16
 * sent history.
 */
public final class SmsGameCanvas extends GameCanvas implements Runnable, Navigable {

  /**
   * Bits for held keys, set in keyPressed and flipped back in keyReleased: 1 up, 2 down, 4 left, 8
   * right, 0x10 the '0' key, 0x20 fire. Pressing left clears right and pressing right clears left.
   */
  public byte keyFlags;
  /**
   * Frame set cut from the archive in loadGameImages. Every areas[] width and height used in
   * layout and drawing comes from it, so nothing may lay out or draw before initLayout has run.
   */
  static FrameSet resources;
  /**
   * Loop condition of run(). stopGame() clears it, which ends the loop and destroys the
   * application.
   */
  private boolean running;
  /**
   * Set by start() so the next pass of run() builds the layout. keyPressed ignores every key while
   * it is set.
   */
  private boolean restartRequested;
  public static short screenWidth;
  public static short screenHeight;
  static short layoutWidth;
  static short layoutHeight;
  /**
   * Handshake flag for frames. It is set before repaint(), cleared by paint() under the canvas
   * monitor, and waited on by run() and repaintAndWait().
   */
  private boolean repaintPending;
  /**
   * While true, paint() draws nothing and releases no waiter. It starts true in the constructor
   * and in start(), and run() clears it right after initLayout.
   */
  private boolean layoutPending;
  public static byte state;
  public static byte previousState;
  /**
   * Changes only when previousState is 16, 14, 4, 9 or 15 at the moment of a switch. It therefore
   * keeps the last such screen across the compose (1), sending (12) and message box (13) states.
   */
  public static byte stateBeforePrevious;
  /**
   * Millisecond mark from elapsedMillis(). It is set 100 seconds ahead at layout, and each painted
   * frame tests it to decide on a System.gc() call.
   */
  private int gcDeadline;
  /**
   * Taken once in the static initializer. elapsedMillis() counts from it.
   */
  private final static long startTime;
  public static int elapsedTime;
  /**
   * Numerator of the loading ring. progressMax is its denominator, and run() leaves the loading
   * state only when the two are exactly equal.
   */
  public int progress;
  /**
   * Cycles 0, 1, 2, 3 with each advanceProgress() call.
   */
  public int frame;
  public static int progressMax;
  /**
   * Stored as the last field of the options record.
   */
  public boolean simWarningShown;
  /**
   * Parallel to recipientNumbers: entries at the same index form one name/number pair.
   * rememberPair grows both arrays, and the compose logic checks whether this array is empty.
   */
  public String recipientNames[];
  public String recipientNumbers[];
  public String contactNames[];
  public String contactNumbers[];
  /**
   * Flipped by updateInput() on each pass while the '0' bit is held.
   */
  private boolean cursorVisible;
  /**
   * Set only while hidden in state 2. It makes updateInput() return at once and keeps run() from
   * painting or waiting.
   */
  private boolean paused;
  /**
   * The three compose fields are built again by openNewMessage and openNewMessageWithImage and
   * linked name to phone to message through nextField and previousField.
   */
  InputField messageField;
  /**
   * Card image drawn at the left of the message area. When it is set, the message field starts to
   * the right of it.
   */
  Image headerImage;
  int headerY;
  ContactPickerScreen nameField;
  InputField phoneField;
  /**
   * Shared by the text view (state 9, built in showMessageView) and the version screen (state 10,
   * built in setState).
   */
  InputField textView;
  /**
   * Built on the first entry to state 4. Later entries reuse it.
   */
  MenuPanel mainMenu;
  MenuPanel textsMenu;
  MenuPanel historyMenu;
  CarouselView iconPanel;
  TextPanel openPanel;
  /**
   * Area between the top strip (height of frame 243) and the bottom strip (height of frame 258).
   * initLayout also copies it into the static bounds of Contact2.
   */
  private Rect canvasRect;
  /**
   * True when the microedition.pim.version system property exists.
   */
  public boolean pimAvailable;
  /**
   * Text shown by drawMessageBox in state 13.
   */
  public String message;
  /**
   * While true, the ring is drawn over every frame and keyPressed drops all keys.
   */
  private boolean showProgress;
  /**
   * Lookup table with 91 entries, indexes 0 to 90, rising from 0 to 1024. sinDegrees() mirrors it
   * into the other three quadrants.
   */
  final static int sinTable[] = {
    0, 17, 36, 53, 72, 89, 107, 125, 142, 160, 
    178, 195, 213, 230, 248, 265, 283, 299, 316, 334, 
    350, 367, 384, 400, 417, 433, 448, 465, 480, 497, 
    512, 527, 543, 558, 572, 588, 602, 616, 630, 644, 
    658, 672, 685, 698, 712, 724, 736, 748, 761, 773, 
    784, 796, 807, 818, 828, 839, 849, 859, 868, 877, 
    887, 896, 904, 912, 920, 928, 936, 943, 949, 956, 
    962, 969, 974, 979, 984, 989, 993, 997, 1001, 1004, 
    1008, 1012, 1014, 1017, 1019, 1020, 1022, 1023, 1023, 1024, 
    1024
  };
  /**
   * Stored as the first field of the options record.
   */
  public static boolean lowMemory;
  /**
   * Contact2 entries for sent messages. sendSms appends one after each successful send,
   * saveOptions stores them, and the history menu is rebuilt when its size changes.
   */
  public static Vector history;
  /**
   * Size of history when the history menu was last built.
   */
  private int lastOptionCount;
  /**
   * The values 2 and 3 make both key handlers return before doing anything.
   */
  public byte inputLocked;
  /**
   * Top-left x,y for each of the three bottom slots. Entries for empty slots are left unset.
   */
  private short itemPositions[][];
  /**
   * Pre-drawn button images, one per slot. An entry is null for kind 8 or for an empty string.
   */
  private Image itemImages[];
  /**
   * Height of the last non-null button image. layoutItems uses it to centre the buttons vertically
   * in the bottom strip.
   */
  private int itemHeight;
  private boolean centeredLayout;
  /**
   * String ids of the left, middle and right bottom slots. Kind 8 marks an empty slot, and
   * handleAction dispatches on these values.
   */
  public int itemKinds[];
  /**
   * Hit rectangles of the slots, each widened by two widths of frame 245. An entry is null where
   * the slot is empty.
   */
  public Rect itemRects[];
  private int padding;

  /**
   * Sets only plain defaults here. The layout has to wait for start() and run(), because the frame
   * set is not loaded yet.
   */
  public SmsGameCanvas() {
    super(false);
    paused = false;
    layoutPending = true;
    progress = 0;
    simWarningShown = false;
    recipientNames = new String[0];
    recipientNumbers = new String[0];
    keyFlags = 0;
    inputLocked = 0;
    itemKinds = new int[3];
    itemRects = new Rect[3];
    showProgress = true;
    padding = 4;
    super.setFullScreenMode(true);
  }
  
  /**
   * Worker loop. Once running is false it leaves the loop and destroys the application.
   */
  public final void run() {
    while (running) {
      // The first pass after start() builds the layout. layoutPending must be cleared here,
      // before any repaint, or paint() would return without releasing the wait below.
      if (restartRequested) {
        initLayout();
        layoutPending = false;
        restartRequested = false;
        setState(11);
        gcDeadline = elapsedMillis() + 100000;
      } else {
        // Leaving the screen pauses only state 2, but becoming visible again unpauses any state.
        if (!isShown()) {
          if (state == 2) {
            paused = true;
          }
        } else {
          paused = false;
        }
        // Read once per pass, so every update in this pass sees the same time.
        elapsedTime = elapsedMillis();
        updateInput();
        // Only an exact match of progress and progressMax moves on to the main menu. The ring is
        // then hidden.
        if (state == 11) {
          if (progress == progressMax) {
            showProgress = false;
            setState(4);
          }
        } else if (state == 1) {
          messageField.refresh();
          if (nameField.consumeFocusLost() && (recipientNames.length > 0 || pimAvailable)) {
            setItemKinds(5, 13, 11);
          } else if (nameField.consumeShown() && (recipientNames.length > 0 || pimAvailable)) {
            // A shown picker is kept only when the name has text or the phone field holds more
            // than 2 characters. Otherwise it is cancelled.
            if (nameField.text != null && (nameField.text.length() != 0 || phoneField.text.length() > 2)) {
              setItemKinds(5, 13, 11);
            } else {
              nameField.cancel();
            }
          } else if (nameField.consumeFocusGained()) {
            setItemKinds(14, 13, 11);
          } else if (nameField.consumeItemsReady()) {
            // The selected contact is read as name at index 0 and number at index 1. A null result
            // switches the picker to mode 3 and cancels it.
            String contact[] = nameField.getSelectedContact();
            if (contact == null) {
              nameField.setMode((byte)3);
              nameField.cancel();
              setItemKinds(14, 13, 11);
            } else {
              nameField.text = contact[0];
              phoneField.text = contact[1];
            }
            // With the name cursor at index 0 the left slot offers clearing (kind 5). Otherwise it
            // offers deleting one character (kind 14).
            if (nameField.cursorIndex == 0) {
              setItemKinds(5, 13, 11);
            } else {
              setItemKinds(14, 13, 11);
            }
          } else if (nameField.consumeCancelled()) {
            if (nameField.cursorIndex == 0) {
              setItemKinds(5, 13, 11);
            } else {
              setItemKinds(14, 13, 11);
            }
          } else if (nameField.consumeHidden()) {
            setItemKinds(14, 13, 11);
          }
          nameField.refresh();
          phoneField.refresh();
        } else if (state == 4) {
          mainMenu.update();
        } else if (state == 6) {
          textsMenu.update();
        } else if (state == 16) {
          historyMenu.update();
        } else if (state == 14) {
          iconPanel.tick();
        } else if (state == 15) {
          openPanel.update();
        } else if (state == 9 || state == 10) {
          textView.refresh();
        }
        // While paused, the pass neither draws nor waits, so the loop goes round again at once.
        if (!paused) {
          repaintPending = true;
          repaint();
          synchronized (this) {
            try {
              // An InterruptedException ends the wait early, and the pass goes on without the
              // frame confirmed.
              for (; repaintPending; wait()) { }
            } catch (InterruptedException ignored) {
            } catch (IllegalMonitorStateException ignored) { }
          }
          // Needs the mark to be more than 10 seconds ahead of now. The mark is then moved to the
          // current time.
          if (gcDeadline - elapsedTime > 10000) {
            gcDeadline = elapsedMillis();
            System.gc();
          }
        }
      }
    }
    // Any exception from destroying the application is printed and dropped.
    if (!running) {
      try {
        RENTENO_2.getInstance().destroyApp(false);
      }
      catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  /**
   * Cast to int, so the count wraps after about 24.8 days, since 2^31 ms is about 24.85 days.
   */
  private static int elapsedMillis() {
    return (int)(System.currentTimeMillis() - startTime);
  }

  /**
   * The archive must be prepared before the image is loaded and released only after the frames are
   * cut. Handing the set to DrawUtil.frameSet lets DrawUtil's own drawing use the same frames.
   */
  private static void loadGameImages() {
    DrawUtil.prepareArchive("gfx.obj");
    DrawUtil.loadImage("gfx.obj", "ingame.png");
    resources = DrawUtil.loadFrameSet("gfx.obj", "ingame.png");
    DrawUtil.frameSet = resources;
    DrawUtil.releaseArchive();
  }
  
  /**
   * The flags are set before the thread starts, so its first pass is sure to do the layout.
   */
  public final void start() {
    running = true;
    restartRequested = true;
    layoutPending = true;
    new Thread(this).start();
  }

  /**
   * The layout size is fixed at 240 by 320 whatever the real display is. The images load before
   * canvasRect is computed, because canvasRect reads frame heights. For example, strips of 30 and
   * 40 pixels give a rectangle of 0,30,240,250.
   */
  private void initLayout() {
    screenWidth = 240;
    screenHeight = 320;
    layoutWidth = screenWidth;
    layoutHeight = screenHeight;
    loadGameImages();
    loadOptions();
    pimAvailable = hasPimSupport();
    canvasRect = new Rect(0, resources.areas[243].height, screenWidth, screenHeight - (resources.areas[243].height + resources.areas[258].height));
    Contact2.left = canvasRect.x;
    Contact2.top = canvasRect.y;
    Contact2.width = canvasRect.width;
    Contact2.height = canvasRect.height;
  }

  /**
   * Loads the string table through DrawUtil with the application and this canvas. Entering state
   * 11 calls it.
   */
  private void loadStrings() {
    DrawUtil.loadStrings(RENTENO_2.getInstance(), this, "/ru.str");
  }
  
  /**
   * Draws, then clears repaintPending and wakes the waiting thread under the same monitor it waits
   * on.
   */
  public final void paint(Graphics g) {
    if (layoutPending) {
      return;
    }
    paintScreen(g);
    synchronized (this) {
      try {
        repaintPending = false;
        notifyAll();
      } catch (IllegalMonitorStateException ex) {}
    }
  }

  /**
   * States 1, 12 and 13 share the compose screen. State 12 adds frame 84 in the centre, and state
   * 13 adds the message box on top.
   */
  private void paintScreen(Graphics gfx) {
    if (state == 1 || state == 12 || state == 13) {
      drawBackground(gfx);
      int iconFrame;
      if (nameField.isFocused()) {
        iconFrame = nameField.stateId;
      } else if (phoneField.isFocused()) {
        iconFrame = phoneField.stateId;
      } else {
        iconFrame = messageField.stateId;
      }
      // The icon frame comes from the stateId of the focused field. Because the shift binds looser
      // than the minus, y is (strip height - icon height) / 2; a 30-pixel strip and a 20-pixel
      // icon give y 5.
      DrawUtil.drawFrame(gfx, resources, iconFrame, resources.areas[243].width + padding, resources.areas[243].height - resources.areas[iconFrame].height >> 1);
      if (headerImage != null) {
        gfx.drawImage(headerImage, canvasRect.x, headerY, Graphics.TOP | Graphics.LEFT);
      }
      messageField.paint(gfx);
      phoneField.paint(gfx);
      nameField.paint(gfx);
      drawItems(gfx);
      if (state == 12) {
        DrawUtil.drawFrame(gfx, resources, 84, (screenWidth - resources.areas[84].width) / 2, (screenHeight - resources.areas[84].height) / 2);
      } else if (state == 13) {
        drawMessageBox(gfx, message);
      }
    } else if (state == 4) {
      drawBackground(gfx);
      mainMenu.paint(gfx);
      drawItems(gfx);
    } else if (state == 6) {
      drawBackground(gfx);
      textsMenu.paint(gfx);
      drawItems(gfx);
    } else if (state == 16) {
      drawBackground(gfx);
      historyMenu.paint(gfx);
      drawItems(gfx);
    } else if (state == 9 || state == 10) {
      drawBackground(gfx);
      textView.paint(gfx);
      drawItems(gfx);
    } else if (state == 11) {
      gfx.setColor(0xffffff);
      gfx.fillRect(0, 0, screenWidth, screenHeight);
    } else if (state == 14) {
      drawBackground(gfx);
      iconPanel.paint(gfx);
      drawItems(gfx);
    } else if (state == 15) {
      drawBackground(gfx);
      openPanel.paint(gfx);
      drawItems(gfx);
    }
    // The ring is drawn last, so it appears over whatever the state drew.
    if (showProgress) {
      drawProgressRing(gfx, progress, progressMax);
    }
    gfx.drawRect(screenWidth, screenHeight, 1, 1);
  }

  /**
   * Keys are dropped while the ring shows, while inputLocked is 2 or 3, before the layout is done,
   * and while sending.
   */
  protected final void keyPressed(int i) {
    if (showProgress || inputLocked == 3 || inputLocked == 2 || restartRequested || state == 12) {
      return;
    }
    // In the message box any key goes back to the state it covered.
    if (state == 13) {
      restoreState();
      return;
    }
    // Stays -1 when the key has no game action, because the IllegalArgumentException is caught.
    int j = -1;
    try {
      j = getGameAction(i);
    }
    catch (IllegalArgumentException ignored) { }
    // In compose the key goes only to the focused field, and keyFlags stays unchanged.
    if (state == 1) {
      if (messageField.isFocused()) {
        messageField.keyPressed(i, j);
      } else if (nameField.isFocused()) {
        nameField.keyPressed(i, j);
      } else if (phoneField.isFocused()) {
        phoneField.keyPressed(i, j);
      }
      return;
    }
    if (state == 4) {
      mainMenu.handleKey(i, j);
    } else if (state == 6) {
      textsMenu.handleKey(i, j);
    } else if (state == 16) {
      historyMenu.handleKey(i, j);
    } else if (state == 9 || state == 10) {
      textView.keyPressed(i, j);
    } else if (state == 14) {
      iconPanel.handleKey(i, j);
    } else if (state == 15) {
      openPanel.handleKey(i, j);
    }
    // The game action wins. The raw key codes are tested only when the action is none of these
    // five.
    switch (j) {
      case UP:
        keyFlags |= 1;
        return;
      case LEFT:
        if ((keyFlags & 8) == 8) {
          keyFlags ^= 8;
        }
        keyFlags |= 4;
        return;
      case RIGHT:
        if ((keyFlags & 4) == 4) {
          keyFlags ^= 4;
        }
        keyFlags |= 8;
        return;
      case DOWN:
        keyFlags |= 2;
        return;
      case FIRE:
        keyFlags |= 0x20;
        return;
    }
    // Fallback for the number keys. '7' and '9' add no bit, '1' sets up and left, '3' sets up and
    // right, and '#' sets down and the 0x10 bit.
    switch (i) {
      case 50: // '2'
        keyFlags |= 1;
        break;
      case 56: // '8'
        keyFlags |= 2;
        break;
      case 52: // '4'
        if ((keyFlags & 8) == 8) {
          keyFlags ^= 8;
        }
        keyFlags |= 4;
        break;
      case 54: // '6'
        if ((keyFlags & 4) == 4) {
          keyFlags ^= 4;
        }
        keyFlags |= 8;
        break;
      case 53: // '5'
        keyFlags |= 0x20;
        break;
      case 55: // '7'
        keyFlags |= 0;
        break;
      case 57: // '9'
        keyFlags |= 0;
        break;
      case 48: // '0'
        keyFlags |= 0x10;
        break;
      case 49: // '1'
        keyFlags |= 5;
        break;
      case 51: // '3'
        keyFlags |= 9;
        break;
      case 35: // '#'
        keyFlags |= 0x12;
        break;
    }
  }
  
  /**
   * Unlike keyPressed, this is not blocked by the ring, by sending or by the message box, so
   * releases still reach the widgets in those states.
   */
  protected final void keyReleased(int i) {
    if (inputLocked == 3 || inputLocked == 2) {
      return;
    }
    int j = -1;
    try {
      j = getGameAction(i);
    }
    catch (IllegalArgumentException ignored) { }
    if (state == 1) {
      if (messageField.isFocused()) {
        messageField.keyReleased(i, j);
      } else if (nameField.isFocused()) {
        nameField.keyReleased(i, j);
      } else if (phoneField.isFocused()) {
        phoneField.keyReleased(i, j);
      }
      return;
    }
    // Outside compose, any release calls stop() on the active widget, whatever the key.
    if (state == 4) {
      mainMenu.stop();
    } else if (state == 6) {
      textsMenu.stop();
    } else if (state == 16) {
      historyMenu.stop();
    } else if (state == 9 || state == 10) {
      textView.keyReleased(i, j);
    } else if (state == 14) {
      iconPanel.stop();
    } else if (state == 15) {
      openPanel.stop();
    }
    // With no bits held there is nothing to undo. The widgets above have already been told of the
    // release.
    if (keyFlags == 0) {
      return;
    }
    // Bits are flipped with XOR, undoing the press that set them. Keys handled by the game action
    // switch never reach the raw key switch.
    switch (j) {
      case UP:
        keyFlags ^= 1;
        return;
      case LEFT:
        keyFlags ^= 4;
        return;
      case RIGHT:
        keyFlags ^= 8;
        return;
      case DOWN:
        keyFlags ^= 2;
        return;
      case FIRE:
        keyFlags ^= 0x20;
        return;
    }
    switch (i) {
      case 50: // '2'
        keyFlags ^= 1;
        break;
      case 56: // '8'
        keyFlags ^= 2;
        break;
      case 52: // '4'
        keyFlags ^= 4;
        break;
      case 54: // '6'
        keyFlags ^= 8;
        break;
      case 53: // '5'
        keyFlags ^= 0x20;
        break;
      case 55: // '7'
        keyFlags ^= 0;
        break;
      case 57: // '9'
        keyFlags ^= 0;
        break;
      case 48: // '0'
        keyFlags ^= 0x10;
        break;
      case 49: // '1'
        keyFlags ^= 5;
        break;
      case 51: // '3'
        keyFlags ^= 9;
        break;
      case 35: // '#'
        keyFlags ^= 0x12;
        break;
    }
  }

  /**
   * Only state 2 pauses. Held-key bits are cleared so that no key stays held across the hide and
   * show.
   */
  protected final void hideNotify() {
    if (state == 2) {
      paused = true;
      keyFlags = 0;
    }
  }

  protected final void showNotify() {
    if (state == 2) {
      paused = false;
      keyFlags = 0;
    }
  }
  
  /**
   * Synchronized on the canvas, the same monitor the repaint handshake uses. Any held key in state
   * 5 switches to state 2.
   */
  private synchronized void updateInput() {
    if (paused) {
      return;
    }
    if (keyFlags == 0) {
      return;
    }
    if (state == 5) {
      setState(2);
    } else if ((keyFlags & 0x10) == 16) {
      cursorVisible = !cursorVisible;
    }
  }

  private void stopGame() {
    running = false;
  }
  
  /**
   * Turns step into twelfths: step * (360000 / total) / 30000. For step 4 of 10 this is 4 * 36000
   * / 30000 = 4, so dots 0 to 4 use the lit frame. total must not be zero.
   */
  private static void drawProgressRing(Graphics gfx, int step, int total) {
    gfx.setColor(0xff0000);
    step = step * (360000 / total) / 30000;
    int centerX = screenWidth >> 1;
    int centerY = screenHeight >> 1;
    for (int n = 0; n < 12; n++) {
      // The dots lie on a radius of about 20 pixels, built from sines in 1024ths. Dot 0 is
      // straight above the centre and dot 3 is to its right, so lit dots run clockwise from the
      // top.
      int dx = sinDegrees(n * 30);
      int dy = sinDegrees(n * 30 + 90);
      if (n <= step) {
        DrawUtil.drawFrame(gfx, resources, 402, centerX + 20 * dx / 1000, centerY - 20 * dy / 1000);
      } else {
        DrawUtil.drawFrame(gfx, resources, 401, centerX + 20 * dx / 1000, centerY - 20 * dy / 1000);
      }
    }
  }
  
  /**
   * progress only rises. The call blocks until paint() has drawn the frame.
   */
  public final void advanceProgress(int i) {
    showProgress = true;
    frame = ++frame % 4;
    if (progress < i) {
      progress = i;
    }
    repaintAndWait();
  }

  /**
   * Busy shows the ring at a fixed 4 of 10, and idle hides it. Both wait for the frame to be
   * drawn.
   */
  private void setBusy(boolean busy) {
    if (busy) {
      progress = 4;
      progressMax = 10;
      showProgress = true;
    } else {
      showProgress = false;
    }
    repaintAndWait();
  }

  /**
   * Requests a frame, runs garbage collection, then waits on the canvas monitor until paint()
   * clears repaintPending.
   */
  private void repaintAndWait() {
    repaintPending = true;
    repaint();
    System.gc();
    synchronized (this) {
      try {
        for (; repaintPending; wait()) { }
      } catch (InterruptedException ignored) {
      } catch (IllegalMonitorStateException ignored) { }
    }
  }
  
  /**
   * Replaces the three slot kinds and rebuilds the button images and positions in centred mode.
   */
  private void setItemKinds(int i, int j, int k) {
    itemKinds = new int[] {
      i, j, k
    };
    layoutItems(true);
  }

  private void layoutItems(boolean centered) {
    itemRects = new Rect[3];
    // Must be set before the images are built, because loadItemImage reads it to decide whether
    // the end caps go inside the image.
    centeredLayout = centered;
    itemPositions = new short[itemKinds.length][2];
    itemImages = new Image[itemKinds.length];
    for (int i = 0; i < itemKinds.length; i++) {
      if (itemKinds[i] == 8) {
        itemImages[i] = null;
      } else {
        itemImages[i] = loadItemImage(itemKinds[i], (byte)1);
      }
      if (itemImages[i] != null) {
        itemHeight = itemImages[i].getHeight();
      }
    }
    // Centres the buttons in the bottom strip: with a 320 screen, 20-pixel buttons and a 40-pixel
    // strip, buttonY = 320 - 20 - 10 = 290.
    short buttonY = (short)(screenHeight - itemHeight - (resources.areas[258].height - itemHeight >> 1));
    if (itemImages[0] != null) {
      itemPositions[0] = new short[] {
        0, buttonY
      };
      itemRects[0] = new Rect(itemPositions[0][0], itemPositions[0][1], itemImages[0].getWidth() + resources.areas[245].width * 2, itemImages[0].getHeight());
    }
    if (itemImages[1] != null) {
      // In centred mode the middle button moves left by one cap width, so the caps added at draw
      // time keep it centred. The right button leaves room for both caps.
      if (centered) {
        itemPositions[1] = new short[] {
          (short)((screenWidth - itemImages[1].getWidth() >> 1) - resources.areas[245].width), buttonY
        };
      } else {
        itemPositions[1] = new short[] {
          (short)(screenWidth - itemImages[1].getWidth() >> 1), buttonY
        };
      }
      itemRects[1] = new Rect(itemPositions[1][0], itemPositions[1][1], itemImages[1].getWidth() + resources.areas[245].width * 2, itemImages[1].getHeight());
    }
    if (itemImages[2] != null) {
      if (centered) {
        itemPositions[2] = new short[] {
          (short)(screenWidth - resources.areas[257].width - resources.areas[245].width - itemImages[2].getWidth()), buttonY
        };
      } else {
        itemPositions[2] = new short[] {
          (short)(screenWidth - itemImages[2].getWidth()), buttonY
        };
      }
      itemRects[2] = new Rect(itemPositions[2][0], itemPositions[2][1], itemImages[2].getWidth() + resources.areas[245].width * 2, itemImages[2].getHeight());
    }
  }

  /**
   * In centred mode the caps (frames 245 and 257) are drawn around each image here. Otherwise they
   * are already inside the image.
   */
  private void drawItems(Graphics gfx) {
    if (itemImages == null) {
      return;
    }
    for (int i = 0; i < itemImages.length; i++) {
      if (itemImages[i] != null) {
        if (centeredLayout) {
          DrawUtil.drawFrame(gfx, resources, 245, itemPositions[i][0], itemPositions[i][1]);
          gfx.drawImage(itemImages[i], itemPositions[i][0] + resources.areas[245].width, itemPositions[i][1], Graphics.TOP | Graphics.LEFT);
          DrawUtil.drawFrame(gfx, resources, 257, itemPositions[i][0] + resources.areas[245].width + itemImages[i].getWidth(), itemPositions[i][1]);
        } else {
          gfx.drawImage(itemImages[i], itemPositions[i][0], itemPositions[i][1], Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }

  /**
   * Returns null for kind 8 or for a missing or empty string, and layoutItems then treats the slot
   * as empty.
   */
  private Image loadItemImage(int kind, byte font) {
    if (kind == 8) {
      return null;
    }
    String s;
    if ((s = DrawUtil.getString(kind)) == null || s.length() == 0) {
      return null;
    }
    int textWidth = DrawUtil.stringWidth(s, font);
    int tileWidth = resources.areas[246].width;
    int rightWidth = 0;
    int leftWidth = 0;
    if (!centeredLayout) {
      rightWidth = resources.areas[257].width;
      leftWidth = resources.areas[245].width;
    }
    // Always one tile more than the text needs: text 50 wide with 16-pixel tiles gives 3 + 1 = 4
    // tiles, 64 pixels.
    int tiles = textWidth / tileWidth + 1;
    int imageWidth = leftWidth + rightWidth + tiles * tileWidth;
    int imageHeight = resources.areas[246].height;
    Image image;
    Graphics graphics = (image = Image.createImage(imageWidth, imageHeight)).getGraphics();
    graphics.setClip(0, 0, imageWidth, imageHeight);
    int x = leftWidth;
    for (int n = 0; n < tiles && x < imageWidth - rightWidth; n++) {
      DrawUtil.drawFrame(graphics, resources, 246, x, 0);
      x += tileWidth;
      // When a full tile would pass the right cap, x is pulled back so the last tile ends flush
      // against it.
      if (x + tileWidth > imageWidth - rightWidth) {
        x = imageWidth - rightWidth - tileWidth;
      }
    }
    if (!centeredLayout) {
      DrawUtil.drawFrame(graphics, resources, 245, 0, 0);
      DrawUtil.drawFrame(graphics, resources, 257, imageWidth - rightWidth, 0);
    }
    // The text is centred both ways in the image with the chosen font's height.
    DrawUtil.drawString(graphics, imageWidth - textWidth >> 1, imageHeight - DrawUtil.fontHeights[font] >> 1, s, font);
    return image;
  }

  /**
   * setState records the current state as the new previous state, so two calls in a row switch
   * back and forth.
   */
  public final void restoreState() {
    setState(previousState);
  }
  
  /**
   * stateBeforePrevious is updated before previousState is overwritten. A value with no case, such
   * as 3, leaves state unchanged but still shifts the history.
   */
  public final void setState(int i) {
    if (previousState == 16 || previousState == 14 || previousState == 4 || previousState == 9 || previousState == 15) {
      stateBeforePrevious = previousState;
    }
    previousState = state;
    switch (i) {
      case 4: // '\004'
        // The right slot is kind 4, which quits. The middle slot is empty, so handleAction sends a
        // middle press to the left slot.
        setItemKinds(13, 8, 4);
        if (mainMenu == null) {
          mainMenu = new MenuPanel(this, null, null, canvasRect, "", (byte)0, (byte)0);
        }
        state = 4;
        break;
      case 6: // '\006'
        setItemKinds(13, 8, 11);
        state = 6;
        break;
      case 16: // '\020'
        // The history menu is built on first use and rebuilt when the history has grown.
        if (historyMenu == null || lastOptionCount != history.size()) {
          lastOptionCount = history.size();
          if (historyMenu == null) {
            historyMenu = new MenuPanel(this, mainMenu, history, canvasRect, "Переданные", (byte)4, (byte)2);
          } else {
            historyMenu.setItems((byte)4, "Переданные", history);
          }
        }
        setItemKinds(13, 8, 11);
        state = 16;
        break;
      case 9: // '\t'
        setItemKinds(13, 8, 11);
        state = 9;
        break;
      case 10: // '\n'
        setItemKinds(8, 8, 11);
        String s;
        // Uses the MIDlet-Version application property, or "1.0.0" when it is absent. The view
        // shows string 23 followed by the version.
        if ((s = RENTENO_2.getInstance().getAppProperty("MIDlet-Version")) == null) {
          s = "1.0.0";
        }
        textView = new InputField(this, "", (byte)0, (byte)1, canvasRect, DrawUtil.getString(23) + s, (byte)2, true, false, false);
        textView.setFocused(true);
        textView.hint = mainMenu.getSelectedText();
        state = 10;
        break;
      case 15: // '\017'
        // The ring stays up while the preview is built from the image of the front carousel card.
        setBusy(true);
        openPanel = new TextPanel(this, null, canvasRect, (byte)2, 0xffffff, DrawUtil.getString(19), iconPanel.getFrontButton().getImage());
        setBusy(false);
        setItemKinds(13, 8, 11);
        state = 15;
        break;
      case 14: // '\016'
        // The carousel is built only once. Later entries reuse it.
        if (iconPanel == null) {
          iconPanel = new CarouselView(this, null, canvasRect, (byte)2, 0xffffff);
          Image image = null;
          try {
            image = Image.createImage("/back.png");
          } catch (IOException ioexception) {}
          int resumeFrom = 0;
          int textId = 31;
          for (int j = 0; j < 12; j++) {
            // Card numbers cycle 1 to 8 and then 1 to 4, and each takes string id 30 plus its
            // number.
            int cardNumber = j % 8 + 1;
            ButtonImages buttonImages = null;
            try {
              if (cardNumber == 1) {
                textId = 31;
              } else if (cardNumber == 2) {
                textId = 32;
              } else if (cardNumber == 3) {
                textId = 33;
              } else if (cardNumber == 4) {
                textId = 34;
              } else if (cardNumber == 5) {
                textId = 35;
              } else if (cardNumber == 6) {
                textId = 36;
              } else if (cardNumber == 7) {
                textId = 37;
              } else if (cardNumber == 8) {
                textId = 38;
              }
              buttonImages = new ButtonImages("" + cardNumber, image, DrawUtil.getString(textId));
            }
            catch (Exception exception) {
              // Out of memory or similar: rebuild the panel and load all cards again
              try {
                iconPanel = null;
                System.gc();
                Thread.sleep(100L);
                iconPanel = new CarouselView(this, null, canvasRect, (byte)2, 0xffffff);
                System.gc();
                Thread.sleep(100L);
                resumeFrom = j;
                // Setting j to -1 makes the loop start again at card 0 after continue. resumeFrom
                // keeps the ring starting where the failure happened.
                j = -1;
                continue;
              }
              catch (InterruptedException ignored) { }
            }
            int loaded = j + 1;
            iconPanel.addButton(buttonImages);
            int base = resumeFrom;
            progress = 0;
            showProgress = true;
            progressMax = 12;
            // Maps cards loaded to ring progress. From 0, the 6th card gives 12 * 6 / 12 = 6.
            // After a retry at card 4, the first card gives 4 + 8 * 1 / 12 = 4.
            advanceProgress(base + (progressMax - base) * loaded / progressMax);
          }
          showProgress = false;
          iconPanel.setUp();
        }
        setItemKinds(13, 8, 11);
        state = 14;
        break;
      case 11: // '\013'
        state = 11;
        loadStrings();
        break;
      case 12: // '\f'
        state = 12;
        // Waits for the sending frame to be drawn before the caller starts the send.
        repaintAndWait();
        break;
      case 13: // '\r'
        state = 13;
        break;
      case 1: // '\001'
        // The left slot follows the same cursor rule as the compose updates in run().
        if (nameField.isFocused() && nameField.cursorIndex == 0) {
          setItemKinds(5, 13, 11);
        } else {
          setItemKinds(14, 13, 11);
        }
        state = 1;
        break;
      case 2: // '\002'
        state = 2;
        break;
      case 3: // '\003'
        break;
    }
  }

  /**
   * Any exception while reading the property counts as no PIM support.
   */
  private static boolean hasPimSupport() {
    boolean supported = false;
    try {
      supported = System.getProperty("microedition.pim.version") != null;
    }
    catch (Exception ignored) { }
    return supported;
  }

  /**
   * Moves the selection in the category texts and reopens the text view for the newly selected entry.
   */
  public final void selectPrevious() {
    if (textsMenu == null) {
      return;
    } else {
      textsMenu.selectPrevious();
      showMessageView(textsMenu.getSelectedText());
      return;
    }
  }

  /**
   * Does nothing until a category has been opened. Otherwise it moves down and reopens the text
   * view.
   */
  public final void selectNext() {
    if (textsMenu == null) {
      return;
    } else {
      textsMenu.selectNext();
      showMessageView(textsMenu.getSelectedText());
      return;
    }
  }

  /**
   * Builds a new text list each time, titled with the selected main menu entry.
   */
  private void openCategory() {
    textsMenu = new MenuPanel(this, mainMenu, null, canvasRect, mainMenu.getSelectedText(), (byte)1, (byte)2);
    setState(6);
  }

  private void showMessageView(String s) {
    // The view is shorter than canvasRect by two paddings and the height of frame 349.
    textView = new InputField(this, "", (byte)0, (byte)1, new Rect(canvasRect.x, canvasRect.y, canvasRect.width, (canvasRect.height - padding * 2) - resources.areas[349].height), s, (byte)2, true, false, false);
    textView.showScrollHints = true;
    textView.setFocused(true);
    textView.hint = mainMenu.getSelectedText();
    setState(9);
  }

  /**
   * The rows stack downward: with a font 16 high, fieldHeight is 26, so the name sits at +4, the
   * phone at +30 and the message at +60. The phone field takes focus first.
   */
  private void openNewMessage(String text, String phone, String name) {
    int fieldHeight = DrawUtil.fontHeights[2] + 10;
    nameField = new ContactPickerScreen(this, DrawUtil.getString(1), new Rect(canvasRect.x, canvasRect.y + padding, canvasRect.width - padding, DrawUtil.fontHeights[2] + 10), (byte)2, (byte)2);
    nameField.text = name;
    phoneField = new InputField(this, DrawUtil.getString(3), (byte)1, (byte)0, new Rect(canvasRect.x, canvasRect.y + fieldHeight + padding, canvasRect.width - padding, DrawUtil.fontHeights[2] + 10), "+7", (byte)2, false, true, false);
    phoneField.text = phone;
    headerImage = null;
    messageField = new InputField(this, "", (byte)1, (byte)1, new Rect(canvasRect.x, canvasRect.y + (fieldHeight + padding) * 2, canvasRect.width, canvasRect.height - (fieldHeight + padding) * 2), text, (byte)2, true, true, false);
    nameField.nextField = phoneField;
    phoneField.previousField = nameField;
    phoneField.nextField = messageField;
    messageField.previousField = phoneField;
    phoneField.setFocused(true);
    setState(1);
  }

  /**
   * The name and phone keep their constructed contents. A non-null image moves the message field
   * right by its width and sets headerY to the message row.
   */
  private void openNewMessageWithImage(String s, Image image) {
    int fieldHeight = DrawUtil.fontHeights[2] + 10;
    nameField = new ContactPickerScreen(this, DrawUtil.getString(1), new Rect(canvasRect.x, canvasRect.y + padding, canvasRect.width - padding, DrawUtil.fontHeights[2] + 10), (byte)2, (byte)2);
    phoneField = new InputField(this, DrawUtil.getString(3), (byte)1, (byte)0, new Rect(canvasRect.x, canvasRect.y + fieldHeight + padding, canvasRect.width - padding, DrawUtil.fontHeights[2] + 10), "+7", (byte)2, false, true, false);
    int imageWidth = 0;
    headerImage = image;
    if (image != null) {
      imageWidth = image.getWidth();
      headerY = canvasRect.y + (fieldHeight + padding) * 2;
    }
    messageField = new InputField(this, "", (byte)1, (byte)1, new Rect(canvasRect.x + imageWidth, canvasRect.y + (fieldHeight + padding) * 2, canvasRect.width - imageWidth, canvasRect.height - (fieldHeight + padding) * 2), s, (byte)2, true, true, false);
    nameField.nextField = phoneField;
    phoneField.previousField = nameField;
    phoneField.nextField = messageField;
    messageField.previousField = phoneField;
    phoneField.setFocused(true);
    setState(1);
  }
  
  /**
   * A press on an empty middle slot goes to the right slot when the left is also empty, and
   * otherwise to the left slot. With kinds 13, 8, 4 the middle press acts as select.
   */
  public final void handleAction(byte button) {
    if (button == 1 && itemKinds[button] == 8 && itemKinds[0] == 8) {
      button = 2;
    } else if (button == 1 && itemKinds[button] == 8 && itemKinds[2] == 8) {
      button = 0;
    }
    if (button == 1 && itemKinds[button] == 8) {
      button = 0;
    }
    switch (itemKinds[button]) {
      case 4: // '\004'
        stopGame();
        break;
      case 5: // '\005'
        // The picker is switched to mode 2 if needed, then cancelled, and the name is cleared.
        if (nameField.mode != 2) {
          nameField.setMode((byte)2);
        }
        nameField.cancel();
        nameField.text = "";
        break;
      case 11: // '\013'
        if (state == 4) {
          stopGame();
        } else if (state == 16 || state == 6 || state == 10 || state == 14) {
          setState(4);
        } else if (state == 9) {
          setState(6);
        } else if (state == 1) {
          // While the picker list is open, back and select are ignored.
          if (nameField.isFocused() && nameField.isListOpen()) {
            return;
          }
          // Goes back to the screen that opened the compose, looking past a message box through
          // stateBeforePrevious. Any other origin returns to the text view.
          if (previousState == 13 && stateBeforePrevious == 15 || previousState == 15) {
            setState(14);
          } else if (previousState == 13 && stateBeforePrevious == 16 || previousState == 16) {
            setState(16);
          } else if (previousState == 13 && stateBeforePrevious == 4 || previousState == 4) {
            setState(4);
          } else {
            setState(9);
          }
        } else if (state == 15) {
          setState(14);
        }
        break;
      case 13: // '\r'
        if (state == 4) {
          // Menu entries are chosen by string id. Any id not listed here opens the category texts.
          int i = mainMenu.itemIds[mainMenu.selectedIndex];
          if (i == 2) {
            setState(10);
          } else if (i == 4) {
            stopGame();
          } else if (i == 30) {
            setState(14);
          } else if (i == 39) {
            openNewMessageWithImage(DrawUtil.getString(21), null);
          } else if (i == 18) {
            setState(16);
          } else {
            openCategory();
          }
        } else if (state == 14) {
          setState(15);
        } else if (state == 15) {
          openNewMessageWithImage(iconPanel.getFrontButton().getText(), iconPanel.getFrontButton().getImage());
        } else if (state == 6) {
          showMessageView(textsMenu.getSelectedText());
        } else if (state == 16) {
          Contact2 contact = (Contact2)historyMenu.getSelectedItem();
          openNewMessage(contact.text, contact.phone, contact.name);
        } else if (state == 9) {
          openNewMessageWithImage(textView.text, null);
        } else if (state == 1) {
          if (nameField.isFocused() && nameField.isListOpen()) {
            return;
          }
          // A message composed from a card gets the code of the front card appended. One from the
          // main menu gets string 20 appended.
          if (previousState == 13 && stateBeforePrevious == 15 || previousState == 15) {
            sendIfValid(phoneField.getText(), messageField.getText() + " " + iconPanel.getFrontButton().code);
          } else if (previousState == 13 && stateBeforePrevious == 4 || previousState == 4) {
            sendIfValid(phoneField.getText(), messageField.getText() + " " + DrawUtil.getString(20));
          } else {
            sendIfValid(phoneField.getText(), messageField.getText());
          }
        }
        break;
      case 14: // '\016'
        // Deletes from the first focused field in the order name, phone, message.
        if (nameField.isFocused()) {
          nameField.deleteChar();
          return;
        }
        if (phoneField.isFocused()) {
          phoneField.deleteChar();
          return;
        }
        if (messageField.isFocused()) {
          messageField.deleteChar();
          return;
        }
        break;
    }
  }

  private void drawMessageBox(Graphics graphics, String s) {
    int boxWidth = screenWidth * 9 / 10;
    int boxX = 0;
    String lines[];
    int boxHeight = (lines = DrawUtil.wrapLines(s, (byte)2, boxWidth - 2 * padding, null)).length * DrawUtil.fontHeights[2] + 2 * padding;
    boxX = screenWidth - boxWidth >> 1;
    int boxY = screenHeight - boxHeight >> 1;
    int oldColor;
    oldColor = graphics.getColor();
    graphics.setColor(0xffffff);//fill
    graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
    graphics.setColor(0x961a1d);
    graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
    DrawUtil.drawLines(graphics, lines, boxX + padding, boxY + padding, boxHeight, 2, 0);
    graphics.setColor(oldColor);
  }

  private void sendIfValid(String phone, String text) {
    // A null or empty text only raises the message box. Nothing is sent.
    if (text == null || text.length() == 0) {
      message = "Вы пытаетесь отправить пустое SMS";
      setState(13);
      return;
    } else {
      sendSms(phone, text);
      return;
    }
  }

  private boolean sendSms(String phone, String text) {
    // A leading 8 becomes +7, so 89161234567 (11 characters) becomes +79161234567. After that step
    // only a 12-character number passes.
    if (phone.startsWith("8")) {
      phone = "+7" + phone.substring(1, phone.length());
    }
    if (phone.length() != 12) {
      phoneField.setFocused(true);
      messageField.setFocused(false);
      nameField.setFocused(false);
      message = "Неверный формат номера";
      setState(13);
      return false;
    }
    // An empty name stops the send and moves focus to the name field.
    if (nameField.text.length() == 0) {
      phoneField.setFocused(false);
      messageField.setFocused(false);
      nameField.setFocused(true);
      message = "Введите пожалуйста имя";
      setState(13);
      return false;
    }
    // Moving into state 12 here shifts the compose screen's origin into stateBeforePrevious, so 15
    // below means the message came from the card preview.
    setState(12);
    // If the contact name is empty, the number is stored in its place. The first argument goes to
    // recipientNames, the second to recipientNumbers.
    if (nameField.getText().length() == 0) {
      rememberPair(phone, phone);
    } else {
      rememberPair(nameField.getText(), phone);
    }
    if (new SmsSender(phone, text).send()) {
      // The history grows in memory only here. It reaches storage through saveOptions.
      history.addElement(new Contact2(phone, nameField.getText(), text));
      handleAction((byte)2);
      restoreState();
      if (stateBeforePrevious == 15) {
        message = "Открытка отправлена";
      } else {
        message = "SMS отправлено";
      }
      setState(13);
      return true;
    } else {
      restoreState();
      if (stateBeforePrevious == 15) {
        message = "Не удалось отправить открытку. Проверьте разрешение на отправку SMS в настройках приложения";
      } else {
        message = "Не удалось отправить SMS. Проверьте разрешение на отправку SMS в настройках приложения";
      }
      setState(13);
      return false;
    }
  }
  
  /**
   * Skips a pair that already matches in both name and number. Otherwise it copies both arrays one
   * element longer and puts the new pair at the end.
   */
  private void rememberPair(String name, String number) {
    boolean found = false;
    for (int i = 0; i < recipientNames.length; i++) {
      if (recipientNames[i].equals(name) && recipientNumbers[i].equals(number)) {
        found = true;
        break;
      }
    }
    if (!found) {
      String newNames[] = new String[recipientNames.length + 1];
      String newNumbers[] = new String[recipientNames.length + 1];
      System.arraycopy(recipientNames, 0, newNames, 0, recipientNames.length);
      System.arraycopy(recipientNumbers, 0, newNumbers, 0, recipientNumbers.length);
      newNames[newNames.length - 1] = name;
      newNumbers[newNumbers.length - 1] = number;
      recipientNames = newNames;
      recipientNumbers = newNumbers;
    }
  }

  /**
   * Fills white, draws frame 243 at the top left, tiles frame 244 from its right edge across the
   * top, and tiles frame 258 along the bottom.
   */
  private static void drawBackground(Graphics g) {
    g.setColor(0xffffff);//fill
    g.fillRect(0, 0, screenWidth, screenHeight);
    DrawUtil.drawFrame(g, resources, 243, 0, 0);
    for (int w = resources.areas[243].width; w < screenWidth; w += resources.areas[244].width) {
        DrawUtil.drawFrame(g, resources, 244, w, 0);
    }
      for (int w = 0; w < screenWidth; w += resources.areas[258].width) {
        DrawUtil.drawFrame(g, resources, 258, w, screenHeight - resources.areas[258].height);
    }
  }

  /**
   * The read order must match saveOptions: a boolean, a count, that many name/phone/text triples,
   * two string arrays, then a boolean. When the store does not open, the defaults stay.
   */
  private void loadOptions() {
    try {
      if (DrawUtil.openRecordStore("options", 1)) {
        lowMemory = DrawUtil.readBoolean();
        int count = DrawUtil.readInt();
        history = new Vector(count);
        for (int j = 0; j < count; j++) {
          String name = DrawUtil.readString();
          String phone = DrawUtil.readString();
          String text = DrawUtil.readString();
          // Stored as name, phone, text, but Contact2 takes phone first.
          history.addElement(new Contact2(phone, name, text));
        }
        
        recipientNames = DrawUtil.readStringArray();
        recipientNumbers = DrawUtil.readStringArray();
        simWarningShown = DrawUtil.readBoolean();
        DrawUtil.closeRecordStore();
      }
    }
    catch (Exception ignored) {
      // Stored options are unreadable: drop them and start over
      DrawUtil.deleteRecordStore("options");
      loadOptions();
    }
  }

  /**
   * Writes the fields in the order loadOptions reads them. An IOException drops the save without
   * notice.
   */
  public final void saveOptions() {
    DrawUtil.beginWrite();
    try {
      DrawUtil.writeBoolean(lowMemory);
      int count = history.size();
      DrawUtil.writeInt(count);
      Contact2 contact = null;
      for (int j = 0; j < count; j++) {
        contact = (Contact2)history.elementAt(j);
        DrawUtil.writeString(contact.name);
        DrawUtil.writeString(contact.phone);
        DrawUtil.writeString(contact.text);
      }

      DrawUtil.writeStringArray(recipientNames);
      DrawUtil.writeStringArray(recipientNumbers);
      DrawUtil.writeBoolean(simWarningShown);
      DrawUtil.saveRecordStore("options", 1);
    }
    catch (IOException ignored) { }
  }

  /**
   * The sine of an angle in degrees, in 1024ths.
   * Accepts any angle. -450 becomes -90, then 270, which gives -sinTable[90]. Quadrant 2 mirrors
   * around 90, quadrant 3 negates, quadrant 4 negates the mirror around 360.
   */
  static int sinDegrees(int i) {
    // Java's remainder keeps the sign, so the negative case is fixed in the next step. For
    // quadrant 2, 120 becomes sinTable[60] = 887.
    if (i >= 360 || i <= -360) {
      i %= 360;
    }
    if (i < 0) {
      i += 360;
    }
    if (i < 90) {
      return sinTable[i];
    }
    if (i < 180) {
      return sinTable[180 - i];
    }
    if (i < 270) {
      return -sinTable[i - 180];
    } else {
      return -sinTable[360 - i];
    }
  }

  static { 
    // Fixed when the class loads, so all elapsed times count from then. progressMax stays 5 until
    // setBusy or the carousel loading changes it.
    startTime = System.currentTimeMillis();
    elapsedTime = 0;
    progressMax = 5;
    lowMemory = false;
    history = new Vector();
  }
}
