/*
 * Loads groups of keyframed sprite animations from streams and draws them at a time given in
 * milliseconds, at 50 ms per frame. load reads a group only when its use count is zero and counts
 * every call; readGroup fills each Sprite with its element records, offsets, visibility mask and
 * tracks, and registers the group in static tables by name. drawFrame turns elapsed time into a
 * frame number, can anchor the drawing on a selected element, then draws each element visible in
 * that frame. Each element is an atlas frame, a nested named sprite or an element borrowed from a
 * sibling sprite. interpolate supplies every position by blending keyframes linearly.
 */
package RENTENO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

    private static final int MILLIS_PER_FRAME = 50;

    // offset of the x/y track cursors inside an element record
    private static final byte CURSOR_OFFSET = 3;
    
    // when set, keyframe tracks hold 16-bit values
    private boolean shortKeys;
    
    /**
     * Offset in data of each element's record: byte 0 is its type, bytes 1-2 a big-endian frame
     * id, and bytes 3 and 4 the x and y interpolation cursors.
     */
    private short[]   frames;
    /**
     * Two entries per element, the offsets in data of its x and y tracks; for a type 5 element the
     * pair instead points at the sibling sprite index and the sibling's element row.
     */
    private short[]   tracks;
    public short frameCount;
    
    /**
     * A negative value means not yet started; the first drawFrame call then stores its own time
     * here.
     */
    private int startTime;

    private byte[] data;
    private byte[] mask;
    /**
     * Element whose interpolated position is subtracted from the draw point, so that element stays
     * fixed at x, y; -1 turns this off.
     */
    private short selected = -1;
    /**
     * The whole group's sprite array, shared by every sprite in it so type 5 elements can reach a
     * sibling by index.
     */
    private Sprite[] subSprites;
    private FrameSet atlas;
    /**
     * Group name to a Hashtable of sprite name to Sprite; arraysByName keeps the same sprites as
     * an array and refCounts the load count as a Byte.
     */
    private static Hashtable groups = new Hashtable(10);
    private static Hashtable arraysByName = new Hashtable(10);
    private static Hashtable refCounts = new Hashtable(10);
    private static String[] names = new String[0]; // sprite group names, in load order
    private static Image shade;
    
    
    public static void reset(Sprite sprite) {
    	resetAt(sprite, -1);
    }
    
    /**
     * Zeroes both cursors of every element so long tracks search again from their first key, and
     * stores the start time; -1 makes the next draw start the animation at that draw's time.
     */
    private static void resetAt(Sprite sprite, long startTime) {
    	int length = sprite.frames.length;
    	for(int i = 0; i < length; i++) {
    		int index = sprite.frames[i];
    		sprite.data[index + CURSOR_OFFSET  ] = 0;
    		sprite.data[index + CURSOR_OFFSET+1] = 0;
    		sprite.startTime      = (int) startTime;
    	}
    }
    
    private static void resetGroup(String groupName, long startTime) {
    	Sprite[] lists = (Sprite[])arraysByName.get(groupName);
    	for(int i = 0; i < lists.length; i++) {
    		resetAt(lists[i], startTime);
    	}
    }

    
    private static boolean drawNamed(Graphics g, String namedSet, String name, int x, int y, long time, long startTime, boolean disposable, boolean isShadow) {
    	Hashtable table  = (Hashtable)groups.get(namedSet);
    	Sprite s = (Sprite)table.get(name);
    	return draw(g, s, x, y, time, startTime, disposable, isShadow);
    }

    
    public static boolean draw(Graphics g, Sprite sprite, int x, int y, long time, long startTime, boolean disposable, boolean isShadow) {
    	return drawFrame(g, sprite, x, y, time, startTime, disposable, isShadow, 0, 0, SmsGameCanvas.screenWidth, SmsGameCanvas.screenHeight);
    }
    
    public static boolean drawFrame(Graphics g, Sprite sprite, int x, int y, long time, long startTime, boolean disposable, boolean isShadow, int clipx, int clipy, int clipwidth, int clipheight) {
      boolean finishedFlag = false;
      // A non-negative startTime argument overrides the sprite's own start; a negative one uses
      // the stored start, which is set to time on first use.
      int anchorTime = startTime < 0 ? sprite.startTime : (int) startTime;
      if (sprite.startTime < 0) {
	sprite.startTime = (int) time;
	if (startTime < 0) {
	  anchorTime = sprite.startTime;
	}
      }
      // Example: time 1230 with anchor 1000 gives elapsed 230, frame 4 and 30 ms into that frame.
      int elapsed = (int) time - anchorTime;
      int frameNo = elapsed / MILLIS_PER_FRAME;
      int rem = elapsed % MILLIS_PER_FRAME;
		
      int naturalEnd = sprite.frameCount;

      // Past the end, a disposable sprite loops over frameCount + 1 frames, while another one
      // holds its last frame and returns true. With frameCount 10 and elapsed 600, frame 12
      // becomes 12 % 11 = 1, or 10 if not disposable.
      if (elapsed > naturalEnd * MILLIS_PER_FRAME) {
        if (disposable) {
          frameNo %= naturalEnd + 1;
        }
        else {
          frameNo = naturalEnd;
          finishedFlag = true;
        }
      }
      int xadd = 0;
      int yadd = 0;

      int sel;
      
      if ((sel = sprite.selected) >= 0) {
 	    int off = sprite.frames[sel];
		// Doubled to index the element's x/y pair in tracks.
		sel += sel;
	    short xpos = sprite.tracks[sel];
	    short ypos = sprite.tracks[sel+1];
	    xadd = interpolate(sprite.data, off+CURSOR_OFFSET  , xpos, frameNo, rem, sprite.shortKeys);
	    yadd = interpolate(sprite.data, off+CURSOR_OFFSET+1, ypos, frameNo, rem, sprite.shortKeys);
      }

      if (isShadow && shade != null) {
	g.drawImage(shade, x - xadd, y - yadd, Graphics.TOP |
		   Graphics.LEFT);
      }

      int originX = x - xadd;
      int originY = y - yadd;

      int count = sprite.frames.length;
      
      for (int idx = 0; idx < count; idx++) {
        int row = idx;
        naturalEnd = sprite.frameCount;
        int off = sprite.frames[row];
        byte[] elemData = sprite.data;
        short[] elemTracks = sprite.tracks;
        byte[] elemMask = sprite.mask;
        byte type;
        Sprite sub;
	boolean shortKeys;
        switch (type = sprite.data[off]) {
          case 1: // atlas frame
          case 3: // named sprite
            sub = null;
            shortKeys = sprite.shortKeys;
            break;
          // Rebinds row, offset, data, tracks, mask and frame count to the sibling's element, so
          // visibility and position come from the sibling.
          case 5: // element of a sibling sprite
          {
            int k = row + row;
            short spriteRef = elemTracks[k];
            k++;
            row = elemData[elemTracks[k]];
            byte spriteIdx = elemData[spriteRef];
            shortKeys = (sub = sprite.subSprites[spriteIdx]).shortKeys;
            off = sub.frames[row];
            elemData = sub.data;
            elemTracks = sub.tracks;
            elemMask = sub.mask;
            naturalEnd = sub.frameCount;
            break;
          }
          default:
            // Elements of any other type are not drawn.
            continue;
        }

	boolean result = false;
        int frameTest = frameNo;
        // Frames beyond the element's own frame count leave it hidden.
        if (frameTest <= naturalEnd) {
          // one bit per frame, one row of bytes per element
          int pos = (naturalEnd + 1) >> 3;
          
          pos = (pos + 1) * row + (frameTest >> 3);
          int bit = frameTest % 8;
          // Frame f uses bit 128 >> (f % 8), so the first frame of each byte is its high bit.
          switch (bit) {
            case 0:
              bit = 128;
              break;
            case 1:
              bit = 64;
              break;
            case 2:
              bit = 32;
              break;
            case 3:
              bit = 16;
              break;
            case 4:
              bit = 8;
              break;
            case 5:
              bit = 4;
              break;
            case 6:
              bit = 2;
              break;
            case 7:
              bit = 1;
              break;
            default:
              break;
          }
          result = (elemMask[pos] & bit) != 0;
        }
        if (result) {
          int k = row + row;
          int xTrack = elemTracks[k];
          int yTrack = elemTracks[k+1];
          int drawX = originX + interpolate(elemData, off+CURSOR_OFFSET, xTrack, frameNo, rem, shortKeys);
          int drawY = originY + interpolate(elemData, off+CURSOR_OFFSET+1, yTrack, frameNo, rem, shortKeys);
    
          int frameId;
          // The frame id always comes from this sprite's own record at idx, even when position and
          // visibility are borrowed from a sibling.
          if (sub == null) {
            frameId = (elemData[off+1] & 0xff) << 8 | elemData[off+2] & 0xff;
          }
          else {
            int fid = sprite.frames[idx];
            frameId = (sprite.data[fid+1] & 0xff) << 8 | sprite.data[fid+2] & 0xff;
          }
          switch (type) {
            case 1:
              DrawUtil.drawFrameClipped(g, sprite.atlas, frameId, drawX,
				      drawY, clipx, clipy, clipwidth, clipheight);
              break;
	    case 3:
	     {
	       // Type 3 record: bytes 5-6 hold a frame count, converted here to ms; from byte 7 comes
	       // a length-prefixed block that is skipped, then the length-prefixed sprite name. The
	       // frame id indexes names, picking the group by load order. The nested sprite gets the
	       // parent's time with this length as its start, is drawn disposable so it loops, and
	       // gets no clip rectangle.
	       int length = ((elemData[off+5]&0xff)<<8 | elemData[off+6]&0xff) * MILLIS_PER_FRAME;
	       String group = names[frameId];
	       int pos = off + 7;
	       pos = pos + elemData[pos];
	       pos++;
	       String s = new String(elemData, pos + 1, elemData[pos]);
	       drawNamed(g, group, s, drawX, drawY, frameNo * MILLIS_PER_FRAME + rem, length, true, false);
	       break;
	     }
            case 5:
	      DrawUtil.drawFrameClipped(g, sub.atlas, frameId, drawX,
				      drawY, clipx, clipy, clipwidth, clipheight);
              break;
            default:
              break;
          }
        }
      }
      return finishedFlag;
    }

    /**
     * A track is a key count byte followed by (frame, value) pairs, each part one byte or a
     * big-endian 16-bit value when useShort. The method finds the last key at or before frameNo
     * and the first key after it. With only the earlier key it holds that value, with only the
     * later key it takes that value, and with both it blends linearly in thousandths. An empty
     * track gives 0.
     */
    private static int interpolate(byte[] data, int cursor, int track, int frameNo, int rem, boolean useShort) {
      int md = useShort ? 2 : 1;

      int m1 = 0;
      int l = 0;
      int start = track;
      start++;
      byte keyCount = data[track];
      int span = keyCount * 2;
      if (useShort) {
        span *= md;
      }
      int end = span + start;
      int scan;
      // long tracks keep the last found key in the cursor byte
      if (keyCount > 15) {
        int cached = data[cursor] * 2;
        if (useShort) {
          cached *= md;
        }
        scan = cached + start;
        int keyFrame;
        if (useShort) {
          keyFrame = (data[scan] & 0xff) << 8 | data[scan + 1] & 0xff;
        } else {
          keyFrame = data[scan];
        }
        if (keyFrame > frameNo) {
          scan = start;
        }
      }
      else {
        scan = start;
      }

      int before = -1;
      int after = -1;
      int adv = md * 2;
      // The 16-bit path records the earlier key frame during the scan; the byte path reads it from
      // data after the loop.
      if (useShort) {
	for (int p = scan; p < end; p += adv) {
	  int keyFrame = (data[p] & 0xff) << 8 | data[p + 1] & 0xff;
	  if (keyFrame > frameNo) {
	    l = keyFrame;
	    after = p;
	    break;
	  }
	  m1 = keyFrame;
	  before = p;
	}
      } else {
	for (int p = scan; p < end; p += adv) {
	  if (data[p] > frameNo) {
	    l = data[p];
	    after = p;
	    break;
	  }
	  before = p;
	}
      }
      if (before == -1 && after == -1) {
        return 0;
      }
      int value;
      int found;
      if (before != -1 && after == -1) {
        if (useShort) {
          value = DrawUtil.shortAt(data, before + 2);
        } else {
          value = data[before + 1];
        }
        found = before;
      }
      else if (before == -1 && after != -1) {
        if (useShort) {
          value = DrawUtil.shortAt(data, after + 2);
        } else {
          value = data[after + 1];
        }
        found = after;
      }
      else {
        short fromValue;
        short toValue;
        if (useShort) {
          fromValue = DrawUtil.shortAt(data, before + 2);
          toValue = DrawUtil.shortAt(data, after + 2);
        } else {
          m1 = data[before];
          fromValue = data[before + 1];
          toValue = data[after + 1];
        }
        int fromTime = m1 * MILLIS_PER_FRAME;
        int toTime = l * MILLIS_PER_FRAME;
        int now = frameNo * MILLIS_PER_FRAME + rem;
        // Example: keys (frame 2, value 10) and (frame 6, value 30) at frame 3 plus 25 ms give
        // fromTime 100, toTime 300 and now 175. That makes ratio 375 and scaled 20 * 375 + 10000 =
        // 17500, which rounds to 18.
        int ratio = (now - fromTime) * 1000 / (toTime - fromTime);
        int scaled = (toValue - fromValue) * ratio + fromValue * 1000;
        // Division truncates toward zero, so a negative value takes -500 to round to nearest.
        value = (scaled < 0 ? scaled - 500 : scaled + 500) / 1000;
        found = before;
      }

      if (keyCount > 15) {
        int stride = 2;
        if (useShort) {
          stride = 4;
        }
        // Saves the key index: the byte offset divided by the pair size, 2 or 4 bytes.
        data[cursor] = (byte) ((found - start) / stride);
      }

      return value;
    }

    /**
     * Returns null when the group or the name is not loaded.
     */
    public static Sprite find(String groupName, String spriteName) {
	Sprite sprite = null;
	Hashtable group = (Hashtable)groups.get(groupName);
	if(null != group) sprite = (Sprite)group.get(spriteName);
	return sprite;
    }

    /**
     * Only a call that finds a zero use count reads the stream; every call raises the count by
     * one. Any exception while reading is caught and dropped, and the count is still stored.
     */
    public static void load(String groupName) {
	int previous = usageCount(groupName);
	int uses = previous + 1;
	if(previous == 0) {
	    DataInputStream dis = DrawUtil.openStream(groupName);
	    try {
		// The leading length value is read to move past it and is not used.
		DrawUtil.readLength(dis);
		readGroup(dis, groupName);
		// Every element starts from cursor 0 and with a start time set on its first draw.
		resetGroup(groupName, -1);
	    } catch(Exception ex) {
	    } finally {
		if(null != dis) try{dis.close();} catch(IOException e) {}
	    }
	}
	refCounts.put(groupName, new Byte((byte) uses));
    }

    /**
     * Adds entries to an existing table for this group name if one is present. The texture atlas
     * is loaded only if it cannot already be found, and its reference is always added.
     */
    private static void readGroup(DataInputStream dis, String groupName) throws IOException {
	Hashtable group = (Hashtable)groups.get(groupName);
	if(null == group) {
		group = new Hashtable(30);
	}

	String texture = DrawUtil.readString(dis); // read in sprite texturename
	String frameSet= DrawUtil.readString(dis); // read in sprite-frame anim name 
	
	FrameSet atlas = DrawUtil.findFrameSet(texture, frameSet);
	if(null == atlas) {
		DrawUtil.loadFrameSet(texture);
		atlas = DrawUtil.findFrameSet(texture, frameSet);
	}
	DrawUtil.addRef(texture, frameSet);
	
	// The sprite count is an unsigned byte, so -1 reads as 255.
	int count = dis.readByte(); if(count < 0) count+=256;

	Sprite[] lists = new Sprite[count];
	for(int i = 0; i < count; i++) {
	    lists[i] = new Sprite();
	    Sprite sprite = lists[i];
	    sprite.subSprites = lists;
	    sprite.atlas = atlas;

	    String spriteName = DrawUtil.readString(dis); // read in sprite name
	    
	    group.put(spriteName, sprite);
	    
	    sprite.frameCount = DrawUtil.readShort(dis);
	    sprite.selected   = (short)dis.readByte();
	    sprite.shortKeys    = dis.readByte() != 0;
	     
	    int length;
            // load data
	    length = DrawUtil.readLength(dis);
	    sprite.data = new byte[length];
	    // Repeats because read may fill fewer bytes than requested.
	    for(int j = 0; j != length; ) j += dis.read(sprite.data, j, length - j);
	    
	    // load frames
	    length = DrawUtil.readLength(dis);
	    sprite.frames = new short[length];
	    for(int j = 0; j < length; j++) sprite.frames[j] = DrawUtil.readShort(dis);

	    // load mask
	    length = DrawUtil.readLength(dis);
	    sprite.mask = new byte[length];
	    for(int j = 0; j != length; ) j += dis.read(sprite.mask, j, length - j);
	    
	    // load tracks
	    length = DrawUtil.readLength(dis);
	    sprite.tracks = new short[length];
	    for(int j = 0; j < length; j++) sprite.tracks[j] = DrawUtil.readShort(dis);
	}
	arraysByName.put(groupName, lists);
	groups.put(groupName, group);
	// A type 3 element's frame id is the index of its group in names.
	String[] loaded = new String[names.length + 1];
	System.arraycopy(names, 0, loaded, 0, names.length);
	loaded[names.length] = groupName;
	names = loaded;
    }

    private static int usageCount(String groupName) {
	Byte count = (Byte)refCounts.get(groupName);
	int groupUses = 0;
	if(null != count) groupUses = DrawUtil.unsigned(count.byteValue());
	return groupUses;
    }
}
