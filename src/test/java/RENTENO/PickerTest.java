package RENTENO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class PickerTest {
  @Test
  public void picksFromThePhonesContactsThenFromEarlierRecipients() throws Exception {
    File list = File.createTempFile("contacts", ".txt");
    Files.write(list.toPath(), "Сидорова;Анна|other +79035556677\nПетров;Иван|home +79161234567|work 84951234567\n".getBytes(StandardCharsets.UTF_8));
    System.setProperty("pim.contact.lists", list.getPath());
    SmsGameCanvas canvas = Host.start();
    Host.press(Host.FIRE);
    Host.waitForState(1);

    // With no name and no number, the list opens: only the row that asks for the contacts.
    Host.press(Host.UP);
    assertTrue(canvas.nameField.isListOpen());
    Host.press(Host.FIRE);
    // A single contact list: the phone cannot read the SIM card.
    Host.waitForState(13);
    // Only one contact list is named, so a warning box opens first and simWarningShown records it.
    assertTrue(canvas.message.startsWith("Ваш телефон не поддерживает"));
    assertTrue(canvas.simWarningShown);
    Host.press(Host.RIGHT);
    Host.waitForState(1);
    assertTrue(canvas.nameField.isListOpen());
    Host.press(Host.DOWN, Host.FIRE);
    assertEquals("Петров Иван (work)", canvas.nameField.getText());
    assertEquals("84951234567", canvas.phoneField.getText());

    Host.press(Host.FIRE);
    Host.waitForState(13);
    Host.press(Host.RIGHT, Host.SOFT_RIGHT);
    Host.waitForState(4);
    Host.press(Host.FIRE);
    Host.waitForState(1);
    // UP opens the list again, and FIRE takes the selected row.
    Host.press(Host.UP, Host.FIRE);
    assertEquals("Петров Иван (work)", canvas.nameField.getText());
    // The stored recipient has its leading 8 turned into +7, so 84951234567 becomes +74951234567.
    assertEquals("+74951234567", canvas.phoneField.getText());
  }
}
