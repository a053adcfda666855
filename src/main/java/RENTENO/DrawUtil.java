package RENTENO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Shared helpers: fonts and text, frames of a FrameSet, the graphics archive, resource streams,
 * the string table and the record store.
 */
public final class DrawUtil {
  // Font ids: 0 small (labels, main menu), 1 small bold (titles, buttons), 2 medium (texts).
  private static final Font[] fonts = {
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)
  };
  /**
   * Same order as fonts, so a font id indexes both arrays.
   */
  public static final int[] fontHeights = {
    fonts[0].getHeight(), fonts[1].getHeight(), fonts[2].getHeight()
  };
  public static FrameSet frameSet;

  /**
   * Keyed by Integer id; getString gives null for a missing id, which MenuPanel uses to end its
   * lists.
   */
  private static Hashtable strings = new Hashtable();
  // The archive being read: its image name and its frame table.
  private static String archiveImage;
  private static Rect[] archiveAreas;
  private static Hashtable images = new Hashtable();
  private static Hashtable frameSets = new Hashtable();
  /**
   * Keys are "archive/image", the same form frameSets uses.
   */
  private static Hashtable refCounts = new Hashtable();
  private static RecordStore store;
  private static DataInputStream input;
  private static ByteArrayOutputStream outputBytes;
  private static DataOutputStream output;

  // ---- fonts and text

  public static int stringWidth(String s, int font) {
    // font must be 0, 1 or 2; any other id throws ArrayIndexOutOfBoundsException.
    return fonts[font].stringWidth(s);
  }

  public static int getCharWidth(int font, char c) {
    return fonts[font].charWidth(c);
  }

  // Text is always drawn in black, whatever colour the caller left set.
  public static void drawString(Graphics g, int x, int y, String s, int font) {
    g.setFont(fonts[font]);
    g.setColor(0);
    g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void drawChar(Graphics g, int x, int y, char c, int font) {
    g.setFont(fonts[font]);
    g.setColor(0);
    g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Cuts the end of s until it fits width; with ellipsis set, "..." is added and fits too.
   */
  public static String truncate(String s, int font, int width, boolean ellipsis) {
    String tail = ellipsis ? "..." : "";
    int n = s.length();
    // Drops one character at a time. At n = 0 the result is the tail alone, even when "..." is
    // itself wider than width.
    while (n > 0 && fonts[font].stringWidth(s.substring(0, n) + tail) > width) {
      n--;
    }
    return s.substring(0, n) + tail;
  }

  /**
   * Word-wraps text to width. A line ends at '\n' or at a space, and that character is dropped. A
   * word too long for a line is cut where the line is full and nothing is dropped; breaks, when
   * not null, gets the Integer index of each such line, so that InputField can map its cursor back
   * to the text. Always returns at least one line.
   */
  public static String[] wrapLines(String text, int font, int width, Vector breaks) {
    Vector lines = new Vector();
    int start = 0;
    int length = text.length();
    while (true) {
      int end = start;
      int lastSpace = -1;
      int lineWidth = 0;
      // Stops at the end, at '\n', or at the first character that would overflow width.
      while (end < length && text.charAt(end) != '\n'
          && lineWidth + fonts[font].charWidth(text.charAt(end)) <= width) {
        if (text.charAt(end) == ' ') {
          lastSpace = end;
        }
        lineWidth += fonts[font].charWidth(text.charAt(end));
        end++;
      }
      // Stopped on a break character: the line ends there and start = end + 1 skips it. Text
      // ending in '\n' therefore gets an empty last line, and empty text gives one empty line.
      if (end == length || text.charAt(end) == '\n' || text.charAt(end) == ' ') {
        lines.addElement(text.substring(start, end));
        if (end == length) {
          break;
        }
        start = end + 1;
      } else if (lastSpace > start) {
        lines.addElement(text.substring(start, lastSpace));
        start = lastSpace + 1;
      } else {
        // A single character wider than width is taken anyway; without this, start would never
        // advance and the loop would not end.
        if (end == start) {
          end++;
        }
        if (breaks != null) {
          // lines.size() is the index the cut line is about to get.
          breaks.addElement(new Integer(lines.size()));
        }
        lines.addElement(text.substring(start, end));
        start = end;
      }
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  /**
   * Draws lines from first on, one font height apart, as many as fit in height. Returns the index
   * of the last line drawn.
   */
  public static int drawLines(Graphics g, String[] lines, int x, int y, int height, int font, int first) {
    int i = first;
    // A line is drawn only if its bottom fits. With height 30 and font height 13, two lines are
    // drawn and first + 1 is returned. When none fits, first - 1 is returned.
    for (; i < lines.length && (i - first + 1) * fontHeights[font] <= height; i++) {
      drawString(g, x, y + (i - first) * fontHeights[font], lines[i], font);
    }
    return i - 1;
  }

  public static String maskText(String text) {
    StringBuffer masked = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      masked.append('*');
    }
    return masked.toString();
  }

  // ---- frames

  public static void drawFrame(Graphics g, FrameSet set, int id, int x, int y) {
    drawFrameClipped(g, set, id, x, y, 0, 0, SmsGameCanvas.screenWidth, SmsGameCanvas.screenHeight);
  }

  /**
   * Draws frame id inside the clip rectangle. Afterwards the clip is the whole screen again.
   */
  public static void drawFrameClipped(Graphics g, FrameSet set, int id, int x, int y,
      int clipX, int clipY, int clipWidth, int clipHeight) {
    Rect area = set.areas[id];
    g.setClip(clipX, clipY, clipWidth, clipHeight);
    // Intersects the caller's clip with the frame's box, so only this frame of the sheet shows.
    g.clipRect(x, y, area.width, area.height);
    // Shifts the whole sheet so that the frame's corner (area.x, area.y) lands on (x, y).
    g.drawImage(set.image, x - area.x, y - area.y, Graphics.TOP | Graphics.LEFT);
    // The clip is reset to the full screen, not restored to the clip the caller had.
    g.setClip(0, 0, SmsGameCanvas.screenWidth, SmsGameCanvas.screenHeight);
  }

  /**
   * A box width pixels wide: frame left, then frame middle tiled, then frame right.
   */
  public static void fillBox(Graphics g, int x, int y, int width, int left, int middle, int right) {
    // The frame ids are passed in a different order, because drawPanel takes middle before left.
    drawPanel(g, x, y, width, middle, left, right, 0, 0, SmsGameCanvas.screenWidth, SmsGameCanvas.screenHeight);
  }

  public static void drawPanel(Graphics g, int x, int y, int width, int middle, int left, int right,
      int clipX, int clipY, int clipWidth, int clipHeight) {
    int rightX = x + width - frameSet.areas[right].width;
    // Tiles start after the left cap. The last tile may run past rightX, which is why the caps are
    // drawn after the tiles, over it.
    for (int tileX = x + frameSet.areas[left].width; tileX < rightX; tileX += frameSet.areas[middle].width) {
      drawFrameClipped(g, frameSet, middle, tileX, y, clipX, clipY, clipWidth, clipHeight);
    }
    drawFrameClipped(g, frameSet, left, x, y, clipX, clipY, clipWidth, clipHeight);
    drawFrameClipped(g, frameSet, right, rightX, y, clipX, clipY, clipWidth, clipHeight);
  }

  // ---- the graphics archive: a text file that names its image, then one frame a line,
  // "id x y width height"

  public static void prepareArchive(String archive) {
    try {
      String[] lines = readLines(openStream(archive));
      // The first line is the image name; trim drops a trailing '\r' or spaces.
      archiveImage = lines[0].trim();
      Vector rows = new Vector();
      int maxId = 0;
      for (int i = 1; i < lines.length; i++) {
        int[] row = parseInts(lines[i]);
        // Rows that do not have exactly five numbers are skipped. A token that is not a number
        // throws NumberFormatException, and only IOException is caught here.
        if (row.length == 5) {
          rows.addElement(row);
          maxId = Math.max(maxId, row[0]);
        }
      }
      // The table is sized by the largest id. Ids not listed stay null, and a negative id throws.
      archiveAreas = new Rect[maxId + 1];
      for (int i = 0; i < rows.size(); i++) {
        int[] row = (int[]) rows.elementAt(i);
        archiveAreas[row[0]] = new Rect(row[1], row[2], row[3], row[4]);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static Image loadImage(String archive, String image) {
    // The cache is keyed by image name only; archive plays no part in it.
    Image loaded = (Image) images.get(image);
    if (loaded == null) {
      try {
        loaded = Image.createImage(openStream(image));
        images.put(image, loaded);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return loaded;
  }

  public static FrameSet loadFrameSet(String archive, String image) {
    // Takes archiveAreas from the last prepareArchive, so it must run before releaseArchive.
    FrameSet set = new FrameSet(loadImage(archive, image), archiveAreas, archive, image);
    // Replaces any earlier set under the same key.
    frameSets.put(archive + "/" + image, set);
    return set;
  }

  public static FrameSet loadFrameSet(String archive) {
    prepareArchive(archive);
    FrameSet set = loadFrameSet(archive, archiveImage);
    releaseArchive();
    return set;
  }

  public static FrameSet findFrameSet(String archive, String image) {
    return (FrameSet) frameSets.get(archive + "/" + image);
  }

  public static void addRef(String archive, String image) {
    Integer count = (Integer) refCounts.get(archive + "/" + image);
    refCounts.put(archive + "/" + image, new Integer(count == null ? 1 : count.intValue() + 1));
  }

  public static void releaseArchive() {
    archiveImage = null;
    archiveAreas = null;
  }

  // ---- streams

  /**
   * A resource of the program, or null when there is none. Names without a leading '/' are
   * found beside this class.
   */
  public static DataInputStream openStream(String name) {
    InputStream in = DrawUtil.class.getResourceAsStream(name);
    return in == null ? null : new DataInputStream(in);
  }

  public static int readLength(DataInputStream in) throws IOException {
    // Returns 0 to 65535.
    return in.readUnsignedShort();
  }

  public static String readString(DataInputStream in) throws IOException {
    return in.readUTF();
  }

  public static short readShort(DataInputStream in) throws IOException {
    return in.readShort();
  }

  public static short shortAt(byte[] data, int pos) {
    // Big-endian and signed. Bytes 0x01 0x02 give 258, and 0xFF 0xFE give -2. The high byte's sign
    // extension supplies the sign, and the mask keeps the low byte from overwriting the high bits.
    return (short) ((data[pos] << 8) | (data[pos + 1] & 0xff));
  }

  public static int unsigned(byte b) {
    // For example, -1 gives 255.
    return b & 0xff;
  }

  private static String[] readLines(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    for (int n; (n = in.read(buffer)) > 0; ) {
      bytes.write(buffer, 0, n);
    }
    in.close();
    Vector lines = new Vector();
    // Always decoded as UTF-8.
    String text = new String(bytes.toByteArray(), "UTF-8");
    for (int start = 0; start < text.length(); ) {
      // Splits on '\n' only, so a '\r' from CRLF files stays at the line end. A final '\n' adds no
      // empty line.
      int end = text.indexOf('\n', start);
      if (end < 0) {
        end = text.length();
      }
      lines.addElement(text.substring(start, end));
      start = end + 1;
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  private static int[] parseInts(String line) {
    Vector values = new Vector();
    for (int start = 0; start < line.length(); ) {
      // Only spaces separate numbers, and runs of spaces give no empty tokens.
      int end = line.indexOf(' ', start);
      if (end < 0) {
        end = line.length();
      }
      if (end > start) {
        values.addElement(new Integer(Integer.parseInt(line.substring(start, end))));
      }
      start = end + 1;
    }
    int[] result = new int[values.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Integer) values.elementAt(i)).intValue();
    }
    return result;
  }

  // ---- strings: a UTF-8 text file, one string a line, "id text"; '#' starts a comment line

  /**
   * Reads the string table, advancing the canvas's progress to progressMax as it goes.
   */
  public static void loadStrings(MIDlet midlet, SmsGameCanvas canvas, String path) {
    try {
      String[] lines = readLines(midlet.getClass().getResourceAsStream(path));
      int reported = 0;
      for (int i = 0; i < lines.length; i++) {
        int space = lines[i].indexOf(' ');
        // Skips comments, lines without a space, and lines that start with a space. A later
        // duplicate id overwrites an earlier one, and an id that is not a number throws
        // NumberFormatException.
        if (!lines[i].startsWith("#") && space > 0) {
          strings.put(new Integer(Integer.parseInt(lines[i].substring(0, space))), lines[i].substring(space + 1));
        }
        // With 200 lines and progressMax 100, step rises every second line and reaches progressMax
        // on the last line. advanceProgress gets only changed values. An empty file never divides.
        int step = (i + 1) * SmsGameCanvas.progressMax / lines.length;
        if (step != reported) {
          reported = step;
          canvas.advanceProgress(step);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static String getString(int id) {
    return (String) strings.get(new Integer(id));
  }

  /**
   * Eases from "from" at t = 0 to "to" at t = duration: speeds up over the first percent of the
   * time, runs evenly, then slows down over the last percent.
   */
  public static int ease(long from, long to, long duration, long t, long percent) {
    if (t <= 0) {
      return (int) from;
    }
    if (t >= duration) {
      return (int) to;
    }
    // Example: duration 1000 and percent 20 give ramp 200 and whole 320000. t = 200 gives 12.5%, t
    // = 500 gives 50%, t = 900 gives 96.9%. A ramp of 0 makes whole 0, and the division throws
    // ArithmeticException.
    long ramp = duration * percent / 100;
    long whole = 2 * ramp * (duration - ramp);
    long done;
    if (t < ramp) {
      done = t * t;
    } else if (t <= duration - ramp) {
      done = ramp * ramp + 2 * ramp * (t - ramp);
    } else {
      done = whole - (duration - t) * (duration - t);
    }
    return (int) (from + (to - from) * done / whole);
  }

  // ---- the record store: one record read or written as a stream

  /**
   * Opens the store and starts reading the record. False when there is no such store.
   */
  public static boolean openRecordStore(String name, int record) throws Exception {
    try {
      // Only a missing store returns false; every other failure propagates. If getRecord throws,
      // store stays open.
      store = RecordStore.openRecordStore(name, false);
    } catch (RecordStoreNotFoundException e) {
      return false;
    }
    input = new DataInputStream(new ByteArrayInputStream(store.getRecord(record)));
    return true;
  }

  public static boolean readBoolean() throws IOException {
    return input.readBoolean();
  }

  public static int readInt() throws IOException {
    return input.readInt();
  }

  public static String readString() throws IOException {
    return input.readUTF();
  }

  public static String[] readStringArray() throws IOException {
    // The count is read first; a negative count throws NegativeArraySizeException.
    String[] array = new String[input.readInt()];
    for (int i = 0; i < array.length; i++) {
      array[i] = input.readUTF();
    }
    return array;
  }

  public static void closeRecordStore() throws Exception {
    // Needs a successful openRecordStore first, because store is null otherwise.
    store.closeRecordStore();
    store = null;
  }

  public static void deleteRecordStore(String name) {
    // Every failure is swallowed, including a store that does not exist; store ends up null either
    // way.
    try {
      if (store != null) {
        closeRecordStore();
      }
      RecordStore.deleteRecordStore(name);
    } catch (Exception e) {
      store = null;
    }
  }

  public static void beginWrite() {
    // Discards anything written since the last beginWrite.
    outputBytes = new ByteArrayOutputStream();
    output = new DataOutputStream(outputBytes);
  }

  public static void writeBoolean(boolean value) throws IOException {
    output.writeBoolean(value);
  }

  public static void writeInt(int value) throws IOException {
    output.writeInt(value);
  }

  public static void writeString(String value) throws IOException {
    output.writeUTF(value);
  }

  public static void writeStringArray(String[] array) throws IOException {
    // Count first, then the strings: the layout readStringArray reads.
    output.writeInt(array.length);
    for (int i = 0; i < array.length; i++) {
      output.writeUTF(array[i]);
    }
  }

  /**
   * Stores what was written since beginWrite as the record, adding it to a new store.
   */
  public static void saveRecordStore(String name, int record) throws IOException {
    byte[] data = outputBytes.toByteArray();
    try {
      RecordStore target = RecordStore.openRecordStore(name, true);
      // Record ids start at 1. addRecord takes the next id, which equals record only when the
      // store holds record - 1 records, as for record 1 in a new store.
      if (target.getNumRecords() < record) {
        target.addRecord(data, 0, data.length);
      } else {
        target.setRecord(record, data, 0, data.length);
      }
      target.closeRecordStore();
    } catch (Exception e) {
      // Any RMS failure reaches the caller as an IOException carrying only the text.
      throw new IOException(e.toString());
    }
  }
}
