/*
 * Walks the card flow: turn the carousel one step, open the front card, compose with it, send, and
 * return to the carousel.
 */
package RENTENO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;

public class CardTest {
  @Test
  public void spinsTheCarouselPreviewsACardAndSendsIt() {
    SmsGameCanvas canvas = Host.start();
    // Four presses up wrap from the first row past exit, about and sent to the cards row of the
    // main menu.
    Host.press(Host.UP, Host.UP, Host.UP, Host.UP, Host.FIRE);
    Host.waitForState(14);
    assertEquals("Сердце", canvas.iconPanel.getFrontButton().getText());
    Host.press(Host.RIGHT);
    Host.sleep(500);
    assertEquals("Цветы", canvas.iconPanel.getFrontButton().getText());

    Host.press(Host.FIRE);
    Host.waitForState(15);
    Host.press(Host.FIRE);
    Host.waitForState(1);
    assertNotNull(canvas.headerImage);
    assertEquals("Цветы", canvas.messageField.getText());
    Host.send();
    assertEquals("Открытка отправлена", canvas.message);
    assertEquals(Arrays.asList("+79161234567\tЦветы 2"), Host.outbox());

    Host.press(Host.RIGHT, Host.SOFT_RIGHT);
    Host.waitForState(14);
  }
}
