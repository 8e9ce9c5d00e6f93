/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim): the device's contact book,
 * which no registry serves. Only the members the app's ContactLoader calls. Not packed into the
 * MIDlet JAR: it goes on the emulator's classpath.
 *
 * The contacts come from the text file named by the system property pim.contacts
 * (java -Dpim.contacts=path ...; no property = an empty contact book). File format, one contact a line,
 * blank lines and lines starting with '#' skipped, fields separated by '|':
 *
 *   uid|family;given;other;prefix;suffix|number,number,...
 *
 * e.g.  3|Smith;John|+1 555 0101,+1 555 0199
 * Field ids as JSR-75 numbers them: the uid is Contact.UID (117, string), the second field
 * Contact.NAME (106, string array of five: family, given, other, prefix, suffix), the numbers
 * Contact.TEL (115, one string value each). An empty field means the contact has no value there.
 * The file is read each time the list is opened.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class PIM {

	public static final int CONTACT_LIST = 1;

	public static final int READ_ONLY = 1;

	public static PIM getInstance() {
		return new FilePIM();
	}

	public abstract PIMList openPIMList(int pimListType, int mode) throws Exception;

	static final class FilePIM extends PIM {
		/**
		 * Type and mode are ignored, where JSR-75 throws IllegalArgumentException for an invalid
		 * one.
		 */
		public PIMList openPIMList(int pimListType, int mode) throws Exception {
			Vector contacts = new Vector();
			String path = System.getProperty("pim.contacts");
			if (path != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
				try {
					String line;
					while ((line = in.readLine()) != null) {
						if (line.trim().length() > 0 && !line.startsWith("#")) {
							contacts.addElement(parse(line));
						}
					}
				} finally {
					in.close();
				}
			}
			return new FileContactList(contacts);
		}

		private static FileContact parse(String line) {
			String[] parts = (line + "||").split("\\|", -1);
			FileContact c = new FileContact();
			if (parts[0].trim().length() > 0) {
				c.add(117, parts[0].trim());
			}
			if (parts[1].trim().length() > 0) {
				String[] name = new String[5];
				String[] given = parts[1].split(";", -1);
				for (int i = 0; i < given.length && i < name.length; i++) {
					name[i] = given[i].trim().length() > 0 ? given[i].trim() : null;
				}
				c.add(106, name);
			}
			String[] numbers = parts[2].split(",");
			for (int i = 0; i < numbers.length; i++) {
				if (numbers[i].trim().length() > 0) {
					c.add(115, numbers[i].trim());
				}
			}
			return c;
		}
	}

	static final class FileContactList implements ContactList {
		private final Vector contacts;

		FileContactList(Vector contacts) {
			this.contacts = contacts;
		}

		public Enumeration items() {
			return contacts.elements();
		}

		public boolean isSupportedField(int field) {
			return field == 106 || field == 115 || field == 117;
		}

		public int getFieldDataType(int field) {
			return field == 106 ? PIMItem.STRING_ARRAY : 4; // 4 = PIMItem.STRING
		}

		/**
		 * Does nothing here; in JSR-75 a closed list throws on later use.
		 */
		public void close() {
		}
	}

	static final class FileContact implements Contact {
		private final Hashtable fields = new Hashtable();

		void add(int field, Object value) {
			Vector values = (Vector) fields.get(new Integer(field));
			if (values == null) {
				values = new Vector();
				fields.put(new Integer(field), values);
			}
			values.addElement(value);
		}

		private Vector values(int field) {
			Vector values = (Vector) fields.get(new Integer(field));
			return values != null ? values : new Vector();
		}

		/**
		 * An unsupported field counts 0 here, where JSR-75 throws UnsupportedFieldException.
		 */
		public int countValues(int field) {
			return values(field).size();
		}

		public String getString(int field, int index) {
			return (String) values(field).elementAt(index);
		}

		public String[] getStringArray(int field, int index) {
			return (String[]) values(field).elementAt(index);
		}
	}
}
