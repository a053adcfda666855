/*
 * Opens a category from the main menu, steps through its texts and turns the shown one into a new
 * message.
 */
package RENTENO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CategoryTest {
  @Test
  public void opensACategoryReadsAndStepsThroughItsTextsAndComposesOne() {
    SmsGameCanvas canvas = Host.start();
    // Index 2 of the main menu is category 200, after row 39 and category 100, so its texts start
    // at id 201.
    Host.press(Host.DOWN, Host.DOWN, Host.FIRE);
    Host.waitForState(6);
    assertArrayEquals(new int[] {201, 202, 203}, canvas.textsMenu.itemIds);
    assertEquals(DrawUtil.getString(201), canvas.textsMenu.getSelectedText());

    Host.press(Host.FIRE);
    Host.waitForState(9);
    assertEquals(DrawUtil.getString(201), canvas.textView.getText());
    assertEquals("Дружба", canvas.textView.hint);
    Host.press(Host.RIGHT);
    assertEquals(DrawUtil.getString(202), canvas.textView.getText());

    Host.press(Host.FIRE);
    Host.waitForState(1);
    assertEquals(DrawUtil.getString(202), canvas.messageField.getText());
    assertEquals("+7", canvas.phoneField.getText());
  }
}
