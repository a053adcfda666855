/*
 * Stand-in for JSR 75's Contact (see PIM and ContactList): one line of a contact list file. Its
 * fields: TEL (115), one value a number, with the attributes ATTR_HOME (8), ATTR_WORK (512) or
 * ATTR_OTHER (32); NAME (106), one String[] of name parts; FORMATTED_NAME (105), those parts
 * joined by spaces.
 */
package javax.microedition.pim;

import java.util.Vector;

public class Contact {
    private static final int TEL = 115;
    private String[] name;
    private final Vector numbers = new Vector();
    private final Vector attributes = new Vector();

    Contact(String line) {
        String[] parts = line.split("\\|");
        if (parts[0].trim().length() > 0) {
            name = parts[0].split(";");
        }
        for (int i = 1; i < parts.length; i++) {
            int space = parts[i].indexOf(' ');
            String kind = space < 0 ? "" : parts[i].substring(0, space);
            numbers.addElement(parts[i].substring(space + 1));
            attributes.addElement(Integer.valueOf(kind.equals("home") ? 8 : kind.equals("work") ? 512 : kind.equals("other") ? 32 : 0));
        }
    }

    public int countValues(int field) {
        return field == TEL ? numbers.size() : name == null ? 0 : 1;
    }

    /**
     * The field argument is ignored, unlike JSR 75, which gives attributes per field.
     */
    public int getAttributes(int field, int index) {
        return ((Integer) attributes.elementAt(index)).intValue();
    }

    public String getString(int field, int index) {
        return field == TEL ? (String) numbers.elementAt(index) : String.join(" ", name);
    }

    public String[] getStringArray(int field, int index) {
        return name;
    }
}
