/*
 * Types a number, a text and a name on the keypad, sends them, and checks the outbox, the saved
 * recipient and the history.
 */
package RENTENO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ComposeTest {
  @Test
  public void typesANumberATextAndANameWithTheKeysAndSendsThem() {
    SmsGameCanvas canvas = Host.start();
    Host.press(Host.FIRE);
    Host.waitForState(1);
    // Only ten digits are typed because the field already holds "+7", as the category test shows.
    Host.digits("9161234567");
    assertEquals("+79161234567", canvas.phoneField.getText());

    Host.press(Host.DOWN);
    Host.tap(3, 1);
    Host.press(Host.STAR);
    // STAR changes the message field's input state to 338, so the letters after the first "Д" come
    // out lowercase.
    assertEquals(338, canvas.messageField.stateId);
    Host.tap(2, 1);
    Host.tap(2, 3);
    assertEquals("Дав", canvas.messageField.getText());
    // The left soft key deletes the last character.
    Host.press(Host.SOFT_LEFT);
    assertEquals("Да", canvas.messageField.getText());

    Host.press(Host.UP, Host.UP);
    Host.tap(2, 1);
    Host.press(Host.STAR);
    Host.tap(5, 2);
    Host.tap(9, 4);
    assertEquals("Аня", canvas.nameField.getText());

    Host.press(Host.FIRE);
    Host.waitForState(13);
    assertEquals("SMS отправлено", canvas.message);
    assertEquals(Arrays.asList("+79161234567\tДа " + DrawUtil.getString(20)), Host.outbox());
    assertArrayEquals(new String[] {"Аня"}, canvas.recipientNames);
    assertArrayEquals(new String[] {"+79161234567"}, canvas.recipientNumbers);
    assertEquals("Да " + DrawUtil.getString(20), ((Contact2) SmsGameCanvas.history.elementAt(0)).text);

    Host.press(Host.FIRE, Host.SOFT_RIGHT);
    Host.waitForState(4);
  }
}
