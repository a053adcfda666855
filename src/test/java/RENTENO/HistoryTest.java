/*
 * Drives the sent-messages list through the host. The list opens empty, fills after one send from
 * compose, and picking its row refills compose for a second send. Each step waits on
 * SmsGameCanvas.state, because key presses take effect only once the host handles them.
 */
package RENTENO;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HistoryTest {
  @Test
  public void listsTheSentMessagesAndResendsOne() {
    SmsGameCanvas canvas = Host.start();
    // Nothing sent yet: an empty list, where select does nothing.
    Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
    // Five presses of DOWN reach the sixth main menu item, the list at state 16.
    Host.waitForState(16);
    Host.press(Host.FIRE);
    assertEquals(16, SmsGameCanvas.state);
    Host.press(Host.SOFT_RIGHT);
    Host.waitForState(4);

    Host.press(Host.UP, Host.UP, Host.UP, Host.UP, Host.UP, Host.FIRE);
    Host.waitForState(1);
    Host.send();
    Host.press(Host.RIGHT, Host.SOFT_RIGHT);
    Host.waitForState(4);

    Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
    Host.waitForState(16);
    String sent = " " + DrawUtil.getString(20);
    assertEquals("А: " + sent, canvas.historyMenu.getSelectedText());
    Host.press(Host.FIRE);
    Host.waitForState(1);
    assertEquals("А", canvas.nameField.getText());
    assertEquals("+79161234567", canvas.phoneField.getText());
    assertEquals(sent, canvas.messageField.getText());
    Host.press(Host.FIRE);
    Host.waitForState(13);
    // Both lines carry +79161234567, because the phone field starts with +7 before the digits are
    // typed.
    assertEquals(Arrays.asList("+79161234567\t" + sent, "+79161234567\t" + sent), Host.outbox());
    assertEquals(2, SmsGameCanvas.history.size());
    assertEquals(1, canvas.recipientNames.length);
    Host.press(Host.RIGHT, Host.SOFT_RIGHT);
    Host.waitForState(16);
  }
}
