/*
 * Opens the about screen, two rows up from the first main-menu row with wrap-around, and checks
 * that its text ends with the version.
 */
package RENTENO;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest {
  @Test
  public void showsTheAboutTextWithTheVersion() {
    SmsGameCanvas canvas = Host.start();
    Host.press(Host.UP, Host.UP, Host.FIRE);
    Host.waitForState(10);
    assertEquals(DrawUtil.getString(23) + "1.0.0", canvas.textView.getText());
    assertEquals("О программе", canvas.textView.hint);
    Host.press(Host.SOFT_RIGHT);
    Host.waitForState(4);
  }
}
