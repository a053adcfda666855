/*
 * Feeds ContactReader temporary contact files listed in the pim.contact.lists property, joined by
 * the path separator, and checks the list count and the sorted, labelled names and numbers.
 */
package RENTENO;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ContactReaderTest {
  private final Vector names = new Vector();
  private final Vector numbers = new Vector();

  /**
   * Each line is a name with ';' between its parts, then a '|' before each number, with an
   * optional label and a space.
   */
  private static String list(String contacts) throws Exception {
    File file = File.createTempFile("contacts", ".txt");
    Files.write(file.toPath(), contacts.getBytes(StandardCharsets.UTF_8));
    return file.getPath();
  }

  @Test
  public void countsTheContactLists() throws Exception {
    System.setProperty("pim.contact.lists", "");
    assertEquals(0, ContactReader.readContacts(names, numbers));
    System.setProperty("pim.contact.lists", list("Петров;Иван|+79161234567\n"));
    assertEquals(1, ContactReader.readContacts(names, numbers));
    // Two empty files still count as two lists, while an empty property counts none.
    System.setProperty("pim.contact.lists", list("") + File.pathSeparator + list(""));
    assertEquals(2, ContactReader.readContacts(names, numbers));
  }

  @Test
  public void listsEveryNumberLabelledAndSortedAcrossLists() throws Exception {
    System.setProperty("pim.contact.lists", list("Петров;Иван|work +74951234567|home +79161234567\n|+79001112233\n")
        + File.pathSeparator + list("Сидорова;Анна|other +79035556677\nАбрамов|+79111111111\nПетров;Иван|home 89160000000\n"));
    assertEquals(2, ContactReader.readContacts(names, numbers));
    // A contact without a name is listed under its number and sorts first, a missing first name
    // leaves a trailing space, and a label shows in brackets.
    assertEquals(Arrays.asList("+79001112233", "Абрамов ", "Петров Иван (home)", "Петров Иван (home)",
        "Петров Иван (work)", "Сидорова Анна (other)"), names);
    assertEquals(Arrays.asList("+79001112233", "+79111111111", "89160000000", "+79161234567",
        "+74951234567", "+79035556677"), numbers);
  }
}
