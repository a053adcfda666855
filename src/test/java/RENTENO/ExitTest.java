/*
 * Checks that exit saves the sent message and its recipient in the "options" store, that a restart
 * reads them back, and that a corrupted record makes the next start discard the store.
 */
package RENTENO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  /**
   * Up from the first row wraps to exit, and the loop then waits up to five seconds for the MIDlet
   * to stop.
   */
  private static void exit() {
    Host.press(Host.UP, Host.FIRE);
    for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() instanceof RENTENO_2; i++) {
      Host.sleep(100);
    }
  }

  @Test
  public void savesTheOptionsOnExitReadsThemAtTheNextStartAndDropsAnUnreadableStore() throws Exception {
    Host.start();
    Host.press(Host.FIRE);
    Host.waitForState(1);
    Host.send();
    Host.press(Host.RIGHT, Host.SOFT_RIGHT);
    Host.waitForState(4);
    exit();

    RecordStore store = RecordStore.openRecordStore("options", false);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
    // The record read here is a boolean, the int 1, then the recipient's name, the number and the
    // sent text as UTF strings.
    assertEquals(false, in.readBoolean());
    assertEquals(1, in.readInt());
    assertEquals("А", in.readUTF());
    assertEquals("+79161234567", in.readUTF());
    assertEquals(" " + DrawUtil.getString(20), in.readUTF());

    SmsGameCanvas.history = new Vector();
    SmsGameCanvas canvas = Host.restart();
    assertEquals(1, SmsGameCanvas.history.size());
    assertEquals("+79161234567", ((Contact2) SmsGameCanvas.history.elementAt(0)).phone);
    assertArrayEquals(new String[] {"А"}, canvas.recipientNames);
    assertArrayEquals(new String[] {"+79161234567"}, canvas.recipientNumbers);
    exit();

    store = RecordStore.openRecordStore("options", false);
    // readBoolean takes the first byte, then readInt runs out of data, so the next start cannot
    // read the record.
    store.setRecord(1, new byte[] {1, 2}, 0, 2);
    store.closeRecordStore();
    SmsGameCanvas.history = new Vector();
    canvas = Host.restart();
    assertEquals(0, SmsGameCanvas.history.size());
    assertEquals(0, canvas.recipientNames.length);
    // listRecordStores returns null when the suite has no stores, so the unreadable store was
    // deleted.
    assertNull(RecordStore.listRecordStores());
  }
}
