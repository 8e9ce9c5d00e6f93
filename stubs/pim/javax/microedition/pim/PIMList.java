/* Stand-in for JSR-75 javax.microedition.pim.PIMList (the device's PIM API); see PIM.java. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

	Enumeration items() throws Exception;

	boolean isSupportedField(int field);

	int getFieldDataType(int field);

	void close() throws Exception;
}
