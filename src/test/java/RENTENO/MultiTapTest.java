package RENTENO;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MultiTapTest {
  @Test
  public void cyclesLettersCommitsOnAnotherKeySwapsTablesAndMovesTheCursor() {
    SmsGameCanvas canvas = Host.start();
    Host.press(Host.FIRE);
    Host.waitForState(1);
    Host.press(Host.DOWN);
    // A full keyboard's letter key has no multi-tap table and types nothing.
    Host.press('a');
    // Six presses of 2 run through "АБВГ2" and back to А.
    Host.tap(2, 6);
    assertEquals("А", canvas.messageField.getText());
    // The pending letters draw inside their box, which ends 4 px before the screen's right edge.
    Host.press('1');
    Image header = Image.createImage(SmsGameCanvas.screenWidth, 30);
    canvas.messageField.paint(header.getGraphics());
    int[] edge = new int[4 * 30];
    // The 4 rightmost columns of the top 30 rows; masking off alpha, each must be white.
    header.getRGB(edge, 0, 4, SmsGameCanvas.screenWidth - 4, 0, 4, 30);
    for (int pixel : edge) {
      assertEquals(0xFFFFFF, pixel & 0xFFFFFF);
    }
    Host.sleep(800);
    // Once key 1's letter is committed, this erases it, leaving "А".
    Host.press(Host.SOFT_LEFT);
    // Another key commits the pending letter at once.
    Host.press('2', '3');
    assertEquals("АА", canvas.messageField.getText());
    Host.sleep(800);
    assertEquals("ААД", canvas.messageField.getText());
    // Two lefts put the cursor after the first "А", so И goes in there.
    Host.press(Host.LEFT, Host.LEFT);
    Host.tap(4, 1);
    assertEquals("АИАД", canvas.messageField.getText());

    // Each STAR moves to the next table, in this order.
    int[] tables = {338, 334, 337, 335};
    for (int stateId : tables) {
      Host.press(Host.STAR);
      assertEquals(stateId, canvas.messageField.stateId);
    }

    // The number field takes digits, and "+" on a second press of 0.
    Host.press(Host.UP);
    Host.tap(0, 2);
    // The field opens with "+7", and two taps of 0 add "+".
    assertEquals("+7+", canvas.phoneField.getText());
  }
}
