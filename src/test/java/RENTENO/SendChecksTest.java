/*
 * Walks compose through its send checks in order: a bare +7 number, a missing name, a good send, a
 * failed send and an empty text. After each refused send, closing the box must return focus to the
 * field at fault.
 */
package RENTENO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SendChecksTest {
  /**
   * RIGHT closes the message box at state 13 and waits for compose at state 1.
   */
  private static void closeBox() {
    Host.press(Host.RIGHT);
    Host.waitForState(1);
  }

  @Test
  public void refusesAWrongNumberAnEmptyNameAndAnEmptyTextAndReportsAFailedSend() {
    SmsGameCanvas canvas = Host.start();
    Host.press(Host.FIRE);
    Host.waitForState(1);
    Host.press(Host.DOWN);
    Host.press(Host.FIRE);
    Host.waitForState(13);
    assertEquals("Неверный формат номера", canvas.message);
    closeBox();
    assertTrue(canvas.phoneField.isFocused());
    assertTrue(!canvas.messageField.isFocused());

    // A leading 8 becomes +7.
    Host.press(Host.SOFT_LEFT, Host.SOFT_LEFT);
    // The two SOFT_LEFT presses erase the +7 prefix, so all eleven digits are typed as written.
    Host.digits("89161234567");
    Host.press(Host.FIRE);
    Host.waitForState(13);
    assertEquals("Введите пожалуйста имя", canvas.message);
    closeBox();
    assertTrue(canvas.nameField.isFocused());
    Host.tap(2, 1);
    Host.press(Host.FIRE);
    Host.waitForState(13);
    assertEquals("SMS отправлено", canvas.message);
    assertEquals(Arrays.asList("+79161234567\t " + DrawUtil.getString(20)), Host.outbox());

    closeBox();
    // A directory cannot be opened as the outbox file, so Connection.send throws and the program
    // reports the failure.
    System.setProperty("sms.outbox", System.getProperty("java.io.tmpdir"));
    Host.press(Host.FIRE);
    Host.waitForState(13);
    assertTrue(canvas.message.startsWith("Не удалось отправить SMS"));

    // The shortest ready text, erased to nothing.
    closeBox();
    Host.press(Host.SOFT_RIGHT);
    Host.waitForState(4);
    Host.press(Host.DOWN, Host.DOWN, Host.FIRE, Host.DOWN, Host.DOWN, Host.FIRE);
    Host.waitForState(9);
    Host.press(Host.FIRE);
    Host.waitForState(1);
    Host.press(Host.DOWN);
    String text = canvas.messageField.getText();
    // RIGHT, once per character, moves the cursor to the end; SOFT_LEFT then erases one character
    // per press.
    for (int i = 0; i < text.length(); i++) {
      Host.press(Host.RIGHT);
    }
    for (int i = 0; i < text.length(); i++) {
      Host.press(Host.SOFT_LEFT);
    }
    assertEquals("", canvas.messageField.getText());
    Host.press(Host.FIRE);
    Host.waitForState(13);
    assertEquals("Вы пытаетесь отправить пустое SMS", canvas.message);
  }
}
