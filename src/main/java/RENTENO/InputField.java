/*
 * Implements a text field for a keypad phone, with multi-tap letter entry, word wrapping, a
 * blinking caret, scrolling and focus hand-off to neighbouring fields. keyPressed only records a
 * pending command or starts or advances a Ticker. refresh rewraps the text, commits a ready
 * multi-tap character and calls dispatchCommand, which performs the command; held direction keys
 * repeat on a timer until keyReleased. paint draws the field and also moves scrollLine one line
 * per call toward the caret. updateCaret turns cursorIndex into cursorLine, caretX and caretY, and
 * is rerun after any change to text, index or scroll.
 */
package RENTENO;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// implementation of an input gui component for micro j2me devices
public class InputField implements Navigable
{
    private Vector wrapBreaks;
    private String[] lines;
    /**
     * keyTable[table][keyCode] holds the characters one key cycles through; key codes 48 to 57 are
     * the digit keys 0 to 9, and null entries mark keys that do not type.
     */
    private String[][] keyTable = new String[4][60];
    private Ticker multiTapState = new Ticker();
    private SmsGameCanvas owner;
    CharGridView symbolGrid;
    private ScrollBar scrollBar;
    /**
     * In text mode the rows are 0 latin upper, 1 Russian upper, 2 Russian lower and 3 latin lower
     * case.
     */
    private byte tableIndex = 1;
    private boolean blinkCursor = true;
    /**
     * When set, switching case cycles only between the two latin tables.
     */
    private boolean wrapCycle;
    private boolean focused;
    private boolean wrapping;
    private boolean editable;
    private byte inputMode;
    private String label;
    private byte fontId;
    
    private int linesPerScreen;
    private int textWidth;
    private int backgroundColor = 0xE1EFF2;

    public boolean enabled = true;
    public int stateId;
    public Rect bounds;

    // input commands
    public byte pendingCommand = 0;

    // cursor
    private int repeatDelay = 1000;
    private int lastKeyTime;
    private int caretY;
    private int caretX;
    private int lastBlinkTime;
    /**
     * Index of the last line drawn by the latest paint, used to decide scrolling.
     */
    private int lastVisibleLine;
    private int cursorLine;
    /**
     * First line drawn in a wrapped field; caretY is measured from it.
     */
    private int scrollLine;
    
    // next fields 
    public InputField nextField;
    public InputField previousField;
    
    // public 
    public String hint;
    public int cursorIndex;
    public byte fieldType;
    public boolean showScrollHints;
    public String text;

    // construct
    InputField(SmsGameCanvas owner, String label, byte type, byte inputMode, Rect bounds, String text, byte font, boolean wrapText, boolean cursorEnabled, boolean maskInput) 
    {
        // set initial state
        if (inputMode == 0)
            stateId = 336;      // digit keys
        else 
        {
            // Masked fields start on the latin upper-case table and keep to latin tables; unmasked
            // text fields start on the Russian upper-case table, the initial tableIndex of 1.
            if (maskInput)
            {
                tableIndex = 0;   // start with latin upper case
                stateId = 334;
            }
            else
            {
                stateId = 335;
            }
        }
        
        this.wrapCycle = maskInput;
        this.inputMode = inputMode;

        // compute label offset
        int offset = 0;
        if (label != null && label.length() > 0)
            offset =  4 + DrawUtil.stringWidth(label, 0);
        
        // The label is drawn to the left of the text, so the caller's Rect is narrowed by the
        // label width plus 4 before it is stored.
        bounds.x += offset;
        bounds.width -= offset;
        // textWidth leaves 2 pixels of padding at each side.
        this.textWidth = bounds.width - 4;
        
        // set text
        if (text == null)
            this.text = "";
        else 
            this.text = text;

        if (maskInput)
            this.text = DrawUtil.maskText(this.text);

        this.bounds = bounds;
        this.fontId = font;
        this.editable = cursorEnabled;
        this.owner = owner;
        this.fieldType = type;
        this.wrapping = wrapText;
        this.label = label;
        this.linesPerScreen = (bounds.height - 4) / DrawUtil.fontHeights[font];
        // Must come after bounds and owner are assigned, because initKeyTables places symbolGrid
        // below bounds and sizes it from owner.screenWidth.
        initKeyTables(inputMode);

        if (inputMode == 0)
            cursorIndex = this.text.length(); // put cursor after number

        // The first refresh wraps or truncates the text and places the caret before the first
        // paint.
        refresh();
    }

    // init the letter tables
    private void initKeyTables(byte type)
    {
        // inputMode 1 gets the four letter tables; any other mode gets digit tables in rows 0 and
        // 1 only, leaving rows 2 and 3 null. That is enough because tableIndex changes only when
        // inputMode is 1.
        if (type == 1)    
        {
            // In both branches symbolGrid shows the mode's characters 2 pixels below the field;
            // the 50-pixel height is replaced by CharGridView to fit its rows.
            symbolGrid = new CharGridView(null, 
                                      new Rect(2, bounds.y + bounds.height + 2, owner.screenWidth  - 4 , 50), 
                                      (byte) 2, 
                                      0xFFFFFF, 
                                      "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ    .,:?!");

            // symbols
            keyTable[1][49] = ".,-?!();1";

            // russian upper case
            keyTable[1][50] = "АБВГ2";
            // In each string, repeated presses step through the characters in order and the key's
            // own digit comes last, so a digit can be typed from any table; key 0 gives a space
            // first.
            keyTable[1][51] = "ДЕЖЗ3";
            keyTable[1][52] = "ИЙКЛ4";
            keyTable[1][53] = "МНОП5";
            keyTable[1][54] = "РСТУ6";
            keyTable[1][55] = "ФХЦЧ7";
            keyTable[1][56] = "ШЩЪЫ8";
            keyTable[1][57] = "ЬЭЮЯ9";
            keyTable[1][48] = " 0";

            // english upper case
            keyTable[0][49] = ".,-?!();1";
            keyTable[0][50] = "ABC2";
            keyTable[0][51] = "DEF3";
            keyTable[0][52] = "GHI4";
            keyTable[0][53] = "JKL5";
            keyTable[0][54] = "MNO6";
            keyTable[0][55] = "PQRS7";
            keyTable[0][56] = "TUV8";
            keyTable[0][57] = "WXYZ9";
            keyTable[0][48] = " 0";

            // russian lower case
            keyTable[2][49] = ".,-?!();1";
            keyTable[2][50] = "абвг2";
            keyTable[2][51] = "дежз3";
            keyTable[2][52] = "ийкл4";
            keyTable[2][53] = "мноп5";
            keyTable[2][54] = "рсту6";
            keyTable[2][55] = "фхцч7";
            keyTable[2][56] = "шщъы8";
            keyTable[2][57] = "ьэюя9";
            keyTable[2][48] = " 0";

            // english lower case
            keyTable[3][49] = ".,-?!();1";
            keyTable[3][50] = "abc2";
            keyTable[3][51] = "def3";
            keyTable[3][52] = "ghi4";
            keyTable[3][53] = "jkl5";
            keyTable[3][54] = "mno6";
            keyTable[3][55] = "pqrs7";
            keyTable[3][56] = "tuv8";
            keyTable[3][57] = "wxyz9";
            keyTable[3][48] = " 0";
        }
        else
        {
            symbolGrid = new CharGridView(null, 
                                      new Rect(2, bounds.y + bounds.height + 2, owner.screenWidth  - 4 , 50), 
                                      (byte) 2, 
                                      0xFFFFFF, 
                                      "1234567890+");

            // digits
            keyTable[1][49] = "1";
            keyTable[1][50] = "2";
            keyTable[1][51] = "3";
            keyTable[1][52] = "4";
            keyTable[1][53] = "5";
            keyTable[1][54] = "6";
            keyTable[1][55] = "7";
            keyTable[1][56] = "8";
            keyTable[1][57] = "9";
            // Key 0 yields 0 on the first press and + on the second, so a number can start with +.
            keyTable[1][48] = "0+";

            // digits
            keyTable[0][49] = "1";
            keyTable[0][50] = "2";
            keyTable[0][51] = "3";
            keyTable[0][52] = "4";
            keyTable[0][53] = "5";
            keyTable[0][54] = "6";
            keyTable[0][55] = "7";
            keyTable[0][56] = "8";
            keyTable[0][57] = "9";
            keyTable[0][48] = "0+";

            // rest are null
        }
    }

    public void refresh()
    {
        // A disabled field neither rewraps nor handles commands.
        if (!enabled)
            return;

        if (wrapping)
        {
            // wrap text to fit gui area
            wrapBreaks = new Vector();
            // The lines are rebuilt from the full text on each call; wrapBreaks is filled by
            // wrapLines and read by updateCaret to align text indices with line positions.
            lines = DrawUtil.wrapLines(text, fontId, textWidth, wrapBreaks);

            // check if we need scrollBar
            if (scrollBar == null && (lines.length * DrawUtil.fontHeights[fontId] > bounds.height - 4))
            {
                // Adding the bar narrows the text by 7 pixels, and the nested refresh rewraps at
                // that width. Removing it below restores the full width and rewraps again, so
                // lines match the current width.
                scrollBar = new ScrollBar(new Rect(bounds.x + bounds.width - 5, bounds.y, 5, bounds.height));
                textWidth = (bounds.width - 4) - 7; // reserve space for scrollBar
                refresh();
            }
            else if (scrollBar != null) 
                if (lines.length * DrawUtil.fontHeights[fontId] <= bounds.height - 4)
                {
                    scrollBar = null; 
                    textWidth = bounds.width - 4;
                    refresh();
                }
            
            if (scrollBar != null)
                scrollBar.layoutThumb(lines.length, linesPerScreen, scrollLine);  // update scroll bar layout
        }
        else
        {
            // truncate text to fit gui area
            if (DrawUtil.stringWidth(text, fontId) > textWidth)
                text = DrawUtil.truncate(text, fontId, textWidth, false);
        }

        // update cursor position
        if (editable)
        {
            updateCaret();
                        
            // check we should confirm selection
            if (multiTapState.ready)
            {
                int confirmedChar;

                // A poll result of -1 means no character is waiting; anything else is inserted at
                // the cursor.
                if ((confirmedChar = multiTapState.poll()) != -1)
                    insertChar((char)confirmedChar);
            }
        }

        // Because commands run here, held direction keys repeat only as often as refresh is
        // called.
        dispatchCommand();  // dispatch any pending input commands
    }

    public void paint(Graphics g)
    {
        if (!enabled)
            return;

        int savedColor = g.getColor();
        
        g.setColor(backgroundColor);

        if (focused && fieldType != 0)
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        
        // draw hint
        if (hint != null)
        {
            // The hint goes at a fixed spot right of resource area 243, vertically centered in
            // that area's height, independent of the field's bounds.
            DrawUtil.drawString(g, owner.resources.areas[243].width + 2, (owner.resources.areas[243].height - DrawUtil.fontHeights[1]) >> 1, hint, 1);
        }

        // draw scroll hint icons
        if (fieldType == 0 && showScrollHints)
        {
            // The two icons sit 2 pixels above the bottom strip of area 258, at the screen's left
            // and right edges.
            int top = (owner.screenHeight - owner.resources.areas[258].height - owner.resources.areas[348].height) - 2;    // get top aligned y location
            DrawUtil.drawFrame(g, owner.resources, 348, 0, top);    // draw left icon
            DrawUtil.drawFrame(g, owner.resources, 349, owner.screenWidth - owner.resources.areas[349].width, top);   // draw right icon
        }
                
        // draw label
        DrawUtil.drawString(g, bounds.x - 2 - DrawUtil.stringWidth(label, 0), bounds.y + ((bounds.height - DrawUtil.fontHeights[fontId]) >> 1), label, 0);

        if (wrapping)
        {
            // draw text wrapped
            if (lines != null)
            {
                // drawLines starts at scrollLine and returns the index of the last line it fitted,
                // which the checks below compare with cursorLine.
                lastVisibleLine = DrawUtil.drawLines(g, lines, bounds.x + 2, bounds.y + 2, bounds.height - 4, fontId, scrollLine); 
             
                if (focused && editable)   // a read-only field scrolls by itself
                {
                    // Each paint scrolls at most one line, so a caret far off screen is brought
                    // into view over several frames. updateCaret is rerun each time because caretY
                    // depends on scrollLine.
                    if (cursorLine > lastVisibleLine && cursorLine - scrollLine + 1 > linesPerScreen)
                    {
                        scrollLine ++;                                  // scroll one line down
                        updateCaret();                                                         
                    }
                    else if (cursorLine < scrollLine)                   // the cursor is above the first line
                    {
                        scrollLine --;                              
                        updateCaret();
                    }
                    else if (cursorLine == lines.length - 1 && lastVisibleLine - scrollLine  + 1 < linesPerScreen)
                    {
                        scrollLine --;                              
                        if (scrollLine < 0) scrollLine = 0;
                        updateCaret();
                    }

                }
            }
            
            // draw scrollbar
            if (scrollBar != null && focused)
                scrollBar.paint(g);
        }
        else
        {
            // draw text 1 line
            DrawUtil.drawString(g, bounds.x + 2, bounds.y + 2, text, fontId);
        }

        // draw caret
        if (focused && editable)
        {
            g.setColor(0x000000);
            // The caret is hidden for 400 ms after lastBlinkTime and shown until 800 ms, then the
            // cycle restarts. keyPressed sets lastBlinkTime 400 ms back so the caret shows at
            // once.
            if (blinkCursor && lastBlinkTime + 400 < owner.elapsedTime)
            {
                // drawRect with width 1 outlines a bar 2 pixels wide and one font height plus 2
                // tall.
                g.drawRect(bounds.x + caretX, bounds.y + caretY, 1, 2 + DrawUtil.fontHeights[fontId]);
                
                if (lastBlinkTime + 800 < owner.elapsedTime)
                    lastBlinkTime = owner.elapsedTime;
            }
            else if (!blinkCursor)
            {
                g.drawRect(bounds.x + caretX, bounds.y + caretY, 1, 2 + DrawUtil.fontHeights[fontId]);
            }
        }

        // The Ticker is painted after the saved color is restored, so it starts from the caller's
        // color.
        g.setColor(savedColor);

        // draw ticker
        if (multiTapState.ready)
            multiTapState.paint(g);
    }
    
    // set focus
    public void setFocused(boolean value)
    {
         if (!enabled) return;

         focused = value;
         // Clearing the command stops a held key from acting after focus changes.
         pendingCommand = 0;
    }

    public final boolean isFocused()
    {
        return focused;
    }

    // move around
    private boolean isLastLine()
    {
        // A field without wrapping has one line, so Down always treats it as the last line.
        if (wrapping)
        {
            if (cursorLine == lines.length - 1)
                return true;
            return false;
        }

        return true;
    }

    private boolean isFirstLine()
    {
        if (cursorLine == 0)
            return true;

        return false;
    }

    private void moveRight()
    {
        // dispatchCommand measures repeatDelay from lastKeyTime, so each move restarts the repeat
        // wait; updateCaret clamps the index to 0..text.length().
        lastKeyTime = owner.elapsedTime;
        cursorIndex ++;
        updateCaret();
    }

    private void moveLeft()
    {
        lastKeyTime = owner.elapsedTime;
        cursorIndex --;
        updateCaret();
    }

    private void moveDown()
    {
        lastKeyTime = owner.elapsedTime;

        // read-only field: just scroll
        if (!editable)
        {
            // Scrolls only while the last line is still off screen.
            if (lastVisibleLine != lines.length - 1)
                scrollLine ++;   
            return;
        }

        if (isLastLine())
        {
            // On the last line, Down passes focus to nextField if it is enabled; otherwise nothing
            // happens.
            if (nextField != null && nextField.enabled)
            {
                setFocused(false);
                nextField.setFocused(true);
            }
        }
        else
        {
            int x = caretX;     // remember caret x

            if (x < 10) x = 10;
            
            if (cursorLine == lines.length - 1)
            {
                cursorIndex = text.length(); // move to last char
                updateCaret();
            }
            else
            {
                // The index jumps by this line's length plus 2. The loop below then steps one
                // character at a time toward the saved x until caretX reaches or passes it, or the
                // index hits the end of text. Example: saved x 40 and caretX 25 after the jump
                // give dir 1, and the index grows until caretX is at least 40.
                cursorIndex += lines[cursorLine].length() + 2;   // jump to the next line
                updateCaret();

                int dir;
                if (x - caretX > 0) dir = 1;
                else if (x - caretX < 0) dir = -1;
                else return;

                while ( ((x - caretX) * dir) > 0 && cursorIndex != text.length())
                {
                    cursorIndex += dir;
                    updateCaret();
                } 
            }
        }
    }

    private void moveUp()
    {
        lastKeyTime = owner.elapsedTime;

        // read-only field: just scroll
        if (!editable)
        {
            if (scrollLine > 0)
                scrollLine --;   
            return;
        }

        // On the first line, Up moves focus to the previous enabled field; with none, the cursor
        // goes to index 0.
        if (isFirstLine() && previousField != null && previousField.enabled)
        {
            setFocused(false);
            previousField.setFocused(true);
        }
        else
        {
            if (cursorLine == 0)
            {
                cursorIndex = 0;
                updateCaret();
            }
            else
            {
                // step back to the end of the previous line, keeping the caret x to aim for
                int savedX = caretX, line = cursorLine;
                // Each step back reruns updateCaret until cursorLine changes, which leaves the
                // index at the end of the previous line; caretX is then set back so the saved x
                // becomes the target below.
                while (cursorLine == line) { cursorIndex--; updateCaret(); }
                caretX = savedX;
            }


            // saved x position
            int x = caretX;

            // updateCaret sets caretX back to the real position at the end of the previous line,
            // so x - caretX gives the direction of the walk.
            updateCaret();

            int dir;

            if (x - caretX > 0) dir = 1;
            else if (x - caretX < 0) dir = -1;
            else return;

            int tmp = cursorLine;
            
            // The walk stops at the saved x, at the end of text, or once a step changes the line;
            // in the last case the step is undone so the cursor stays on the target line.
            while (tmp == cursorLine && ((x - caretX) * dir) > 0 && cursorIndex != text.length())
            {  
                tmp = cursorLine;
                cursorIndex += dir;
                updateCaret();
            }

            if (tmp != cursorLine)
            {
                cursorIndex -= dir;
                updateCaret();
            }
        } 


    }

    // calculate new cursor position
    private void updateCaret()
    {

        // check upper and lower position bounds
        if (cursorIndex < 0) 
            cursorIndex = 0;
        else if (cursorIndex > text.length())
            cursorIndex = text.length();

        if (wrapping)
        {
            // The text in this field is divided into 1 or more lines.
            if (lines == null)
            {
                // Before the first wrap there are no lines, so the caret goes to the padded
                // origin.
                cursorIndex = 0; 
                caretX = 2; caretY = 2;
                return; 
            }
            
            // lineEnd is the running count of characters in lines so far and lineStart the count
            // before the current line; numRemovedSpaces counts the wrapBreaks entries passed, each
            // naming the line before a recorded break.
            int lineStart = 0, lineEnd = 0, wrapIndex = 0, numRemovedSpaces = 0;

            for (int line = 0; line < lines.length; line++)
            {
                lineEnd += lines[line].length();   // go line by line count chars to see where the cursor is
                
                // if we removed spaces while word wrapping, we need to add them
                if (wrapBreaks != null && wrapBreaks.size() > wrapIndex && ((Integer)wrapBreaks.elementAt(wrapIndex)).intValue() == line - 1)
                {
                    numRemovedSpaces ++;
                    wrapIndex ++;
                }

                // if the line has the cursor, compute text width and caret y position
                if (lineEnd >= (cursorIndex - line) + numRemovedSpaces)     
                {
                    cursorLine = line;
                    // caretY is relative to scrollLine, so it is negative for lines scrolled above
                    // the top.
                    caretY =  2 + ((line - scrollLine) * DrawUtil.fontHeights[fontId]) - 1;
                    caretX = 2 + DrawUtil.stringWidth(lines[line].substring(0, (cursorIndex - line) + numRemovedSpaces - lineStart), fontId);
                    return; 
                }
  
                lineStart = lineEnd;
            }
        }
        else
        {
            cursorLine = 0;
            caretY = 1;
            caretX = 2 + DrawUtil.stringWidth(text.substring(0, cursorIndex), fontId);
        }
        
    }

    // insert char 
    private void insertChar(char c)
    {
        // The text is changed before moveRight because updateCaret clamps cursorIndex to the
        // current length, so a cursor at the end could not advance; refresh then rewraps and
        // places the caret on the new lines.
        String prefix = text.substring(0, cursorIndex);
        String suffix = text.substring(cursorIndex, text.length());
        text = prefix + c + suffix;
        moveRight();
        refresh();
    }

    // remove char
    public final void deleteChar()
    {
        // Works as backspace, removing the character before the cursor; at index 0 there is
        // nothing before it.
        if (cursorIndex == 0) return;

        if (cursorIndex == text.length())
        {
            text = text.substring(0, text.length() - 1);
        }
        else
        {
            String prefix = text.substring(0, cursorIndex - 1);
            String suffix = text.substring(cursorIndex, text.length());
            text = prefix + suffix;
        }

        moveLeft();
        refresh();
    }

    // public
    public final String getText()
    {
        if (text == null) return "";
        else return text;
    }

    // input
    protected void keyPressed(int key, int gameAction)
    {
        // reinit blink logic and repeat delay
        lastBlinkTime = owner.elapsedTime - 400;
        lastKeyTime = owner.elapsedTime;
        // A zero delay lets the next dispatchCommand act as soon as time has advanced. The move
        // then sets a delay of 1000 ms, and each later repeat of a held key waits 150 ms.
        repeatDelay = 0;

        // special keys
        switch (key)
        {
            // Star and pound switch the letter table only in fieldType 1; elsewhere they fall
            // through to the checks below.
            case Canvas.KEY_STAR:
            case Canvas.KEY_POUND:
                if (fieldType == 1)
                {
                    pendingCommand = DISPATCH_SWAPVIEW;
                    return;
                }
                break;

            // Key codes -7 and -6 become the right and left soft-key commands in every field type.
            case -7:
                pendingCommand = DISPATCH_SOFTRIGHT;
                return;

            case -6:
                pendingCommand = DISPATCH_SOFTLEFT;
                return;
        }

        // text input?
        if (fieldType == 1 && key >= 0 && key < keyTable[tableIndex].length && keyTable[tableIndex][key] != null)
        {
            // Negative key codes and codes of 60 or more skip the table. The first press
            // starts a tick on the key's string, a repeat press advances it, and another key
            // commits the current char first.
            if (!multiTapState.ready)      // ticker in passive state ?
            {
                // start ticking
                multiTapState = new Ticker(keyTable[tableIndex][key], fontId, (owner.resources.areas[244].height - owner.resources.areas[250].height) >> 1, (byte) 1);
                refresh();
                return;
            }
            else if (multiTapState.ready && multiTapState.text.equals(keyTable[tableIndex][key]))  // tick again
            {
                multiTapState.advance();
                return;
            }
            else if (multiTapState.ready && !multiTapState.text.equals(keyTable[tableIndex][key])) // other key: confirm current and start new
            {
                // takeChar gives the character chosen so far, which is inserted before the new key
                // starts its own cycle.
                insertChar((char)multiTapState.takeChar());
                
                // start ticking
                multiTapState = new Ticker(keyTable[tableIndex][key], fontId, (owner.resources.areas[244].height - owner.resources.areas[250].height) >> 1, (byte) 1);
                refresh();
            }
        }
        else    // tick passive, special keys
        {
            // In fieldType 1 every key with a table entry is consumed as text above, so only keys
            // without one reach these game actions. A character still ticking is committed first
            // so a move does not lose it.
            if (multiTapState.ready)
                insertChar((char)multiTapState.takeChar());    // confirm character

            switch (gameAction)
            {
                case Canvas.FIRE:
                    pendingCommand = DISPATCH_FIRE;
                    break;

                case Canvas.DOWN:
                    pendingCommand = DISPATCH_DOWN;
                    break;

                case Canvas.UP:
                    pendingCommand = DISPATCH_UP;
                    break;

                case Canvas.RIGHT:
                    pendingCommand = DISPATCH_RIGHT;
                    break;

                case Canvas.LEFT:
                    pendingCommand = DISPATCH_LEFT;
                    break;
            }
        }
    }

    // clear pending command on keyRelease
    protected void keyReleased(int key, int gameAction)
    {
        // Clearing on release ends the repeat of a held direction key.
        pendingCommand = 0;
    }

    // input commands
    private static final byte DISPATCH_SOFTLEFT = 34;
    /**
     * These command codes are only compared for equality; 0 means no command.
     */
    private static final byte DISPATCH_SOFTRIGHT = 33;
    private static final byte DISPATCH_SWAPVIEW = 18;
    private static final byte DISPATCH_FIRE = 32;
    private static final byte DISPATCH_DOWN = 2;
    private static final byte DISPATCH_UP = 1;
    private static final byte DISPATCH_LEFT = 4;
    private static final byte DISPATCH_RIGHT = 8;
    
    // resolve pending inputCommand
    public final void dispatchCommand()
    {
        if (pendingCommand != 0)
        {
            // Soft keys, swap and fire clear pendingCommand before acting, so they run once per
            // press; direction commands stay set and repeat until keyReleased or setFocused clears
            // them.
            if (pendingCommand == DISPATCH_SOFTLEFT)   
            {
                pendingCommand = 0;
                // handleAction receives 0 for the left soft key, 1 for fire and 2 for the right
                // soft key.
                owner.handleAction((byte) 0);
            }
            else if (pendingCommand == DISPATCH_SWAPVIEW)
            {
                pendingCommand = 0;

                // The cycle is Russian upper, Russian lower, latin upper, latin lower and back;
                // with wrapCycle it alternates latin upper and latin lower only. stateId changes
                // in step with the table.
                if (inputMode == 1)
                {
                    if (tableIndex == 1)        // russian upper -> russian lower
                    {
                        tableIndex = 2;
                        stateId = 338;
                    }
                    else if (tableIndex == 2)   // russian lower -> latin upper
                    {
                        tableIndex = 0;
                        stateId = 334;
                    }
                    else if (tableIndex == 0)   // latin upper -> latin lower
                    {
                        tableIndex = 3;
                        stateId = 337;
                    }
                    else if (tableIndex == 3)   // latin lower -> latin or russian upper
                    {
                        if (wrapCycle)
                        {
                            tableIndex = 0;
                            stateId = 334;
                        }
                        else
                        {
                            tableIndex = 1;
                            stateId = 335;
                        }
                    }
                }
            }
            else if (pendingCommand == DISPATCH_DOWN)
            {
                if (owner.elapsedTime - lastKeyTime > repeatDelay)
                {
                    repeatDelay = (repeatDelay == 0)? 1000 : 150; // semi-accelerated scroll
                    moveDown();
                }
            }
            else if (pendingCommand == DISPATCH_UP)
            {
                if (owner.elapsedTime - lastKeyTime > repeatDelay)
                {
                    repeatDelay = (repeatDelay == 0)? 1000 : 150; // semi-accelerated scroll
                    moveUp();      
                }  
            }
            else if (pendingCommand == DISPATCH_FIRE)
            {
                pendingCommand = 0;
                owner.handleAction((byte) 1);
            }
            else if (pendingCommand == DISPATCH_RIGHT)
            {
                if (owner.elapsedTime - lastKeyTime > repeatDelay)
                {
                    repeatDelay = (repeatDelay == 0)? 1000 : 150; // semi-accelerated scroll
                    
                    if (fieldType != 0)
                        moveRight();
                    else if (showScrollHints)
                    {    
                        owner.selectNext();
                    }
                }
            }
            else if (pendingCommand == DISPATCH_LEFT)
            {
                if (owner.elapsedTime - lastKeyTime > repeatDelay)
                {
                    repeatDelay = (repeatDelay == 0)? 1000 : 150; // semi-accelerated scroll
                    
                    if (fieldType != 0)
                        moveLeft();
                    else  if (showScrollHints)
                    {    
                        owner.selectPrevious();
                    }
                }
            }
            else if (pendingCommand == DISPATCH_SOFTRIGHT)
            {   
                pendingCommand = 0;
                owner.handleAction((byte) 2);
            }
        }
    }
}
