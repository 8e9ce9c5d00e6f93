/* Stand-in for JSR-75 javax.microedition.pim.Contact (one contact of the device's book); see PIM.java. */
package javax.microedition.pim;

public interface Contact extends PIMItem {
}
