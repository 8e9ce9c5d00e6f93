/* Stand-in for JSR-75 javax.microedition.pim.ContactList (the device's contact book); see PIM.java. */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
