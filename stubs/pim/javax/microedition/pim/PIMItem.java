/* Stand-in for JSR-75 javax.microedition.pim.PIMItem (the device's PIM API); see PIM.java. */
package javax.microedition.pim;

public interface PIMItem {

	int STRING_ARRAY = 5;

	int countValues(int field);

	String getString(int field, int index);

	String[] getStringArray(int field, int index);
}
