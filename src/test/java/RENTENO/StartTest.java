/*
 * Starts the program and checks the main menu: its item ids in order, the first item selected, the
 * item kinds, and that DOWN moves the selection to index 1.
 */
package RENTENO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
  @Test
  public void startsToTheMainMenuAndDownMovesTheSelection() {
    SmsGameCanvas canvas = Host.start();
    assertArrayEquals(new int[] {39, 100, 200, 300, 30, 18, 2, 4}, canvas.mainMenu.itemIds);
    assertEquals("Новое SMS", canvas.mainMenu.getSelectedText());
    assertArrayEquals(new int[] {13, 8, 4}, canvas.itemKinds);
    Host.press(Host.DOWN);
    assertEquals(1, canvas.mainMenu.selectedIndex);
    assertEquals("Любовь", canvas.mainMenu.getSelectedText());
  }
}
