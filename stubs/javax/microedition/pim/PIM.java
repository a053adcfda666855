/*
 * Stand-in for the phone's address book (JSR 75 PIM), which no served package provides. The
 * contact lists are plain text files named by the system property "pim.contact.lists" (paths
 * separated by the platform's path separator); ContactList says what a file holds. Only the
 * members that the program calls are here.
 */
package javax.microedition.pim;

import java.io.File;
import java.io.IOException;

public class PIM {
    public static PIM getInstance() {
        return new PIM();
    }

    /** The names of the contact lists: the files that the property names, none without it. */
    public String[] listPIMLists(int listType) {
        String lists = System.getProperty("pim.contact.lists", "");
        return lists.length() == 0 ? new String[0] : lists.split(File.pathSeparator);
    }

    /**
     * Ignores listType and mode, unlike JSR 75.
     */
    public PIMList openPIMList(int listType, int mode, String name) throws IOException {
        return new ContactList(name);
    }
}
