package RENTENO;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the program windowless in its host, through RENTENO_2 as the phone does, and presses its
 * keys. Each test class runs in a JVM of its own. Sent messages go to a new outbox file.
 */
final class Host {
  /**
   * STAR is the character code of '*'; digit and letter keys are pressed as their own character
   * codes.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
  static final int STAR = 42;
  static File outbox;

  /** Starts the program, as on a phone with PIM, and waits for the main menu. */
  static SmsGameCanvas start() {
    try {
      outbox = File.createTempFile("outbox", ".txt");
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    // The SMS stub reads this at every send, so a test may point it elsewhere later.
    System.setProperty("sms.outbox", outbox.getPath());
    System.setProperty("microedition.pim.version", "1.0");
    Headless.main(new String[] {"--usesystemclassloader", "RENTENO.RENTENO_2"});
    return mainMenu();
  }

  /** Starts the program again in the same host, with its record store, after it has exited. */
  static SmsGameCanvas restart() {
    // Without this reset the old state 4 would satisfy the wait below before the new main menu is
    // up.
    SmsGameCanvas.state = 0;
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    return mainMenu();
  }

  private static SmsGameCanvas mainMenu() {
    waitForState(4);
    return (SmsGameCanvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
  }

  /** Presses and releases each key in turn, each for less than a held key's first repeat. */
  static void press(int... keys) {
    for (int key : keys) {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
      // Each key takes about 120 ms: 60 held, 60 before the next.
      sleep(60);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
      sleep(60);
    }
  }

  /** Multi-tap: presses a digit key the given number of times, then waits for the letter. */
  static void tap(int digit, int times) {
    for (int i = 0; i < times; i++) {
      // '0' + digit is the digit key's code, so 2 gives 50, the code of '2'.
      press('0' + digit);
    }
    // 800 ms outlasts the wait for a pending letter, so it is committed before the next key.
    sleep(800);
  }

  /** Types digits, which a number field takes at once. */
  static void digits(String number) {
    for (char c : number.toCharArray()) {
      press(c);
    }
  }

  /** In compose, phone field focused: types the number 9161234567 and the name "А", and sends. */
  static void send() {
    digits("9161234567");
    // UP moves from the phone field to the name field, where one tap of 2 gives "А".
    press(UP);
    tap(2, 1);
    press(FIRE);
    waitForState(13);
  }

  static List<String> outbox() {
    try {
      return Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  static void waitForState(int state) {
    // Polls up to 100 times 100 ms, about 10 seconds, before failing.
    for (int i = 0; i < 100 && SmsGameCanvas.state != state; i++) {
      sleep(100);
    }
    if (SmsGameCanvas.state != state) {
      throw new AssertionError("state " + SmsGameCanvas.state + ", expected " + state);
    }
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
