/*
 * Stand-in for JSR 75's ContactList (see PIM): a list read from a UTF-8 text file, one contact a
 * line: its name parts separated by ';', then for each phone number '|', the number's kind
 * (home, work or other; may be left out) and a space, then the number. For example
 * "Петров;Иван|home +79161234567|work 84951234567", or "|+79001112233" for a contact without a
 * name.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class ContactList implements PIMList {
    private final Vector contacts = new Vector();

    ContactList(String file) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().length() > 0) {
                    contacts.addElement(new Contact(line));
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * This still answers after close, unlike JSR 75, which throws PIMException on a closed list.
     */
    public Enumeration items() {
        return contacts.elements();
    }

    /** The file is read whole when the list opens, so there is nothing left to release. */
    public void close() {
    }

    /** Every contact can have a name (NAME and FORMATTED_NAME) and numbers (TEL). */
    public boolean isSupportedField(int field) {
        return true;
    }
}
