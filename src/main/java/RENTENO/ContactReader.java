/*
 * Reads every phone number of every contact in the device's PIM contact lists into two parallel
 * vectors, one label per number. Each label is inserted before the first existing label that sorts
 * after it, which keeps the vectors in order. A label is the contact's name plus a kind tag, or
 * the number itself when there is no name. The return value counts the non-null list names, so
 * callers can tell whether only one list exists. An exception while opening or reading ends the
 * scan silently and keeps what was already gathered.
 */
package RENTENO;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public final class ContactReader {
   // Fills names and numbers pairwise in sorted order; returns 0, 1 or 2 for none, one or several contact lists.
   public static byte readContacts(Vector names, Vector numbers) {
      PIM pim = PIM.getInstance();
      String[] listNames;

      try {
         // If the list names cannot be fetched, nothing is read and 0 is returned.
         listNames = pim.listPIMLists(1);
      } catch (Exception e) {
         return 0;
      }

      int listCount = 0;

      try {
         for(int listIndex = 0; listIndex < listNames.length; ++listIndex) {
            if(listNames[listIndex] != null) {
               // Counted before opening, so a list that fails to open still counts.
               ++listCount;
               ContactList list;
               if((list = (ContactList)pim.openPIMList(1, 1, listNames[listIndex])) != null) {
                  Enumeration items = list.items();

                  while(items.hasMoreElements()) {
                     Contact contact = (Contact)items.nextElement();
                     // Each value of field 115 becomes one entry, so a contact with three numbers
                     // yields three labels.
                     int phoneCount = contact.countValues(115);

                     for(int phoneIndex = 0; phoneIndex < phoneCount; ++phoneIndex) {
                        int attributes = contact.getAttributes(115, phoneIndex);
                        String kind = "";
                        // Attribute bits are tested in this order; a value with several of them
                        // set takes the first match.
                        if((attributes & 32) != 0) {
                           kind = "(other)";
                        } else if((attributes & 512) != 0) {
                           kind = "(work)";
                        } else if((attributes & 8) != 0) {
                           kind = "(home)";
                        }

                        String number = contact.getString(115, phoneIndex);
                        String name = "";
                        int nameField;
                        // Field 106 is preferred and read as an array of parts joined with spaces,
                        // which leaves a trailing space, e.g. "Anna Lee (work)"; field 105 is read
                        // as a single string.
                        if(list.isSupportedField(106)) {
                           nameField = 106;
                        } else if(list.isSupportedField(105)) {
                           nameField = 105;
                        } else {
                           nameField = -1;
                        }

                        if(nameField != -1 && contact.countValues(nameField) != 0) {
                           if(nameField == 106) {
                              String[] nameParts;
                              if((nameParts = contact.getStringArray(nameField, 0)) != null) {
                                 for(int part = 0; part < nameParts.length; ++part) {
                                    if(nameParts[part] != null) {
                                       name = name + nameParts[part] + " ";
                                    }
                                 }
                              }
                           } else {
                              name = contact.getString(nameField, 0);
                           }
                        }

                        String label;
                        if(name != null && name.length() != 0) {
                           label = name + kind;
                        } else {
                           label = number;
                        }

                        boolean inserted = false;
                        if(names.size() != 0) {
                           for(int pos = 0; pos < names.size() && !inserted; ++pos) {
                              String existing = (String)names.elementAt(pos);
                              // A label equal to or a prefix of an existing one goes before it.
                              if(existing.startsWith(label)) {
                                 numbers.insertElementAt(number, pos);
                                 names.insertElementAt(label, pos);
                                 inserted = true;
                                 break;
                              }

                              // Compares char codes one by one: a smaller char inserts here, a
                              // larger one moves to the next entry. E.g. "Anna" goes before "Bob"
                              // at 'A' < 'B', while "Bobby" ties with "Bob" on all shared chars
                              // and moves on, landing after it. Uppercase letters sort before
                              // lowercase ones.
                              for(int ch = 0; ch < label.length() && ch < existing.length(); ++ch) {
                                 char labelChar = label.charAt(ch);
                                 char existingChar = existing.charAt(ch);
                                 if(labelChar > existingChar) {
                                    break;
                                 }

                                 if(labelChar < existingChar) {
                                    numbers.insertElementAt(number, pos);
                                    names.insertElementAt(label, pos);
                                    inserted = true;
                                    break;
                                 }
                              }
                           }

                           // A label that sorts after every existing one is appended.
                           if(!inserted) {
                              numbers.addElement(number);
                              names.addElement(label);
                           }
                        } else {
                           numbers.addElement(number);
                           names.addElement(label);
                        }
                     }
                  }
                  // A list is closed only when read through; an exception jumps past the whole
                  // loop.
                  list.close();
               }
            }
         }
      } catch (Exception e) {
      }

      if(listCount == 1) {
         return 1;
      } else if(listCount == 0) {
         return 0;
      } else {
         return 2;
      }
   }
}
