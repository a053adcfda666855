/*
 * Checks menu key repeat against real time, and that the carousel turns once per press, drops a
 * key pressed mid-spin and keeps turning while a key is held.
 */
package RENTENO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class HeldKeysTest {
  private static void hold(int key, long millis) {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    display.keyPressed(key);
    Host.sleep(millis);
    display.keyReleased(key);
    Host.sleep(500);
  }

  @Test
  public void heldKeysRepeatInTheMenuAndSpinTheCarouselWhichIgnoresKeysMidSpin() {
    SmsGameCanvas canvas = Host.start();
    // At once, after 700 ms, then every 150 ms.
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    display.keyPressed(Host.DOWN);
    Host.sleep(300);
    assertEquals(1, canvas.mainMenu.selectedIndex);
    Host.sleep(490);
    // At 790 ms the first repeat, due at 700 ms, has fired; by 1075 ms the repeats at 850 and 1000
    // ms bring the index to 4.
    assertEquals(2, canvas.mainMenu.selectedIndex);
    Host.sleep(285);
    assertEquals(4, canvas.mainMenu.selectedIndex);
    display.keyReleased(Host.DOWN);
    Host.press(Host.UP);

    Host.press(Host.DOWN, Host.FIRE);
    Host.waitForState(14);
    // LEFT comes while the right turn is still running, so it is dropped and the front card stays
    // the one reached by RIGHT.
    Host.press(Host.RIGHT, Host.LEFT);
    Host.sleep(500);
    assertEquals("Цветы", canvas.iconPanel.getFrontButton().getText());
    hold(Host.RIGHT, 1300);
    assertTrue(canvas.iconPanel.getFrontButton().getText(), "Звезда".equals(canvas.iconPanel.getFrontButton().getText())
        || "Торт".equals(canvas.iconPanel.getFrontButton().getText()));
  }
}
