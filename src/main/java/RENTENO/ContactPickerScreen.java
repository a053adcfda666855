/*
 * A text input that can open a drop-down MenuPanel below itself for choosing a recipient. setMode
 * builds that list: mode 2 from the owner's recipientNames, with two extra rows when PIM is
 * available, mode 3 from phone contacts, which it reads into the owner's contactNumbers and
 * contactNames while those are empty. refresh must be called each frame; it drives the menu and
 * raises one-shot flags for focus lost or gained, shown, hidden, cancelled and items ready, which
 * the owner reads through the consume methods, each returning its flag and clearing it. While the
 * list is open, key events are split between the menu and the text.
 */
package RENTENO;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ContactPickerScreen extends InputField {
   private MenuPanel menu;
   public byte mode;
   /**
    * The menu is used only while this is true; with no recipients it stays null until cancel
    * builds it.
    */
   private boolean listOpen;
   private String[] selectedContact = null;
   SmsGameCanvas owner;
   Rect area;
   byte font;
   private boolean focusLost;
   private boolean focusGained;
   private boolean cancelled;
   private boolean itemsReady;
   private boolean hidden;
   private boolean shown;
   /**
    * Focus at the previous refresh, compared with the current focus to detect changes.
    */
   private boolean lastFocus;
   /**
    * Text last written into the selected menu row.
    */
   private String lastSelected = "";

   ContactPickerScreen(SmsGameCanvas owner, String title, Rect area, byte font, byte mode) {
      super(owner, title, (byte)1, (byte)1, area, "", font, false, true, false);
      this.owner = owner;
      this.area = area;
      this.font = font;
      // With no phone history, setMode is never called, menu stays null and listOpen is false.
      if(owner.recipientNames.length == 0) {
         this.listOpen = false;
      } else {
         this.setMode(mode);
      }
   }

   public final void setMode(byte mode) {
      this.mode = mode;
      int count = 0;
      // E.g. five recipients with PIM available give seven rows.
      if(mode == 2) {
         count = this.owner.recipientNames.length;
         if(this.owner.pimAvailable) {
            count += 2;
         }
      } else if(mode == 3) {
         if(this.owner.contactNumbers == null || this.owner.contactNumbers.length == 0) {
            // The busy screen while reading is no step of its own: back and send still see where
            // compose was opened from.
            byte openedFrom = SmsGameCanvas.previousState;
            this.owner.setState(12);
            boolean showSimWarning = false;
            Vector names = new Vector();
            Vector numbers = new Vector();
            byte result;
            // Result 0 or 1 means zero or one list was found; unless already set, the SIM warning
            // shows once and simWarningShown is set.
            if(((result = ContactReader.readContacts(names, numbers)) == 1 || result == 0) && !this.owner.simWarningShown) {
               showSimWarning = true;
            }

            // Both arrays are sized by the number count, since readContacts fills the two vectors
            // pairwise.
            this.owner.contactNumbers = new String[numbers.size()];
            this.owner.contactNames = new String[numbers.size()];
            // Numbers go into contactNumbers and names into contactNames; readers depend on this
            // pairing.
            numbers.copyInto(this.owner.contactNumbers);
            names.copyInto(this.owner.contactNames);
            this.owner.restoreState();
            SmsGameCanvas.previousState = openedFrom;
            if(showSimWarning) {
               this.owner.message = "Ваш телефон не поддерживает получение контактов из SIM-карты. Возможно получение контактов только из памяти телефона";
               this.owner.setState(13);
               this.owner.simWarningShown = true;
            }
         }

         count = this.owner.contactNames.length;
         // With no contacts it falls back to mode 2; an empty read leaves contactNumbers empty, so
         // the next mode-3 call reads again.
         if(this.owner.contactNames.length == 0) {
            this.setMode((byte)2);
            return;
         }
      }

      // E.g. 7 rows of 20 px give 144; if only 120 px are free below the field after the area 258
      // height and 2 px, the list is cut to 120.
      int listHeight = count * SmsGameCanvas.resources.areas[250].height + 4;
      int maxHeight = SmsGameCanvas.screenHeight - SmsGameCanvas.resources.areas[258].height - 2 - (this.area.y + this.area.height);
      if(listHeight > maxHeight) {
         listHeight = maxHeight;
      }

      // The menu sits directly under the field with the same x and width.
      this.menu = new MenuPanel(this.owner, null, null, new Rect(this.area.x, this.area.y + this.area.height, this.area.width, listHeight), "", mode, this.font);
   }

   public final boolean consumeFocusLost() {
      boolean result = this.focusLost;
      this.focusLost = false;
      return result;
   }

   public final boolean consumeFocusGained() {
      boolean result = this.focusGained;
      this.focusGained = false;
      return result;
   }

   public final boolean consumeItemsReady() {
      boolean result = this.itemsReady;
      this.itemsReady = false;
      return result;
   }

   public final boolean consumeCancelled() {
      boolean result = this.cancelled;
      this.cancelled = false;
      return result;
   }

   public final boolean consumeHidden() {
      boolean result = this.hidden;
      this.hidden = false;
      return result;
   }

   public final boolean consumeShown() {
      boolean result = this.shown;
      this.shown = false;
      return result;
   }

   public final void cancel() {
      // Rebuilds the list in mode 2 when none exists yet or the current one is in mode 2; a mode-3
      // list is reopened unchanged.
      if(this.menu == null || this.menu != null && this.mode == 2) {
         this.setMode((byte)2);
      }

      // The list is opened in every case.
      this.listOpen = true;
   }

   public final boolean isListOpen() {
      return this.listOpen;
   }

   public final void refresh() {
      super.refresh();
      // Comparing with lastFocus flags each gain or loss once rather than on every frame.
      if(!this.isFocused() && this.lastFocus) {
         this.focusLost = true;
      }

      if(this.isFocused() && !this.lastFocus) {
         this.focusGained = true;
      }

      this.lastFocus = this.isFocused();
      // While the list is open, text typed into the field replaces the label of the selected row.
      if(this.listOpen && this.lastSelected != null && this.text != null && !this.lastSelected.equals(this.text)) {
         this.menu.setItem(this.menu.selectedIndex, this.text, null);
         this.lastSelected = this.text;
      }

      if(!this.listOpen) {
         return;
      }

      this.menu.update();
      if(this.menu.isCancelled()) {
         this.listOpen = false;
         this.cancelled = true;
         // The nested refresh runs with listOpen now false, so it updates the focus flags and
         // returns before touching the menu.
         this.refresh();
      } else {
         if(this.menu.isFinished()) {
            this.listOpen = false;
            this.selectedContact = this.menu.getResults();
            this.itemsReady = true;
            this.refresh();
         }

      }
   }

   public final String[] getSelectedContact() {
      return this.selectedContact;
   }

   protected final void keyPressed(int keyCode, int gameAction) {
      if(this.listOpen) {
         // Keys 2, 4, 5, 6 and 8 are held back from the menu; every other key, digit or not,
         // reaches it.
         if(keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.KEY_NUM8 && keyCode != Canvas.KEY_NUM6
               && keyCode != Canvas.KEY_NUM4 && keyCode != Canvas.KEY_NUM2) {
            this.menu.handleKey(keyCode, gameAction);
         }

         // While the list is open, only digit keys reach the text field.
         if(keyCode != Canvas.KEY_NUM0 && keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM2
               && keyCode != Canvas.KEY_NUM3 && keyCode != Canvas.KEY_NUM4 && keyCode != Canvas.KEY_NUM5
               && keyCode != Canvas.KEY_NUM6 && keyCode != Canvas.KEY_NUM7 && keyCode != Canvas.KEY_NUM8
               && keyCode != Canvas.KEY_NUM9) {
            return;
         }
      }

      // With the list open only digits get here, so 0, 1, 3, 7 and 9 go to both the menu and the
      // field.
      super.keyPressed(keyCode, gameAction);
   }

   protected final void keyReleased(int keyCode, int gameAction) {
      if(this.listOpen) {
         if(keyCode != Canvas.KEY_NUM5 && keyCode != Canvas.KEY_NUM8 && keyCode != Canvas.KEY_NUM6
               && keyCode != Canvas.KEY_NUM4 && keyCode != Canvas.KEY_NUM2) {
            // Releasing a key stops the menu, using the same key split as keyPressed.
            this.menu.stop();
         }

         if(keyCode != Canvas.KEY_NUM0 && keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM2
               && keyCode != Canvas.KEY_NUM3 && keyCode != Canvas.KEY_NUM4 && keyCode != Canvas.KEY_NUM5
               && keyCode != Canvas.KEY_NUM6 && keyCode != Canvas.KEY_NUM7 && keyCode != Canvas.KEY_NUM8
               && keyCode != Canvas.KEY_NUM9) {
            return;
         }
      }

      super.keyReleased(keyCode, gameAction);
   }

   public final void paint(Graphics graphics) {
      super.paint(graphics);
      if(this.listOpen) {
         // The list is painted after the field so it covers what lies below it.
         this.menu.paint(graphics);
      }

   }

   public final void setFocused(boolean focused) {
      super.setFocused(focused);
      // Unlike focusGained, shown and hidden are raised on every call, even when focus does not
      // change.
      if(focused) {
         this.shown = true;
      } else {
         this.hidden = true;
      }

   }
}
