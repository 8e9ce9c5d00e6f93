/*
 * Checks ContactLoader against a temporary contacts file named by the pim.contacts property. Each
 * line is uid, name parts and numbers. loadContacts must keep only entries that have both a name
 * and a number, spread the name parts and numbers over ListItem fields, and return nothing on a
 * second call. After close, loadNewContacts must skip a uid listed with flags 5, keep one listed
 * with other flags, and hand the new entries back ten at a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

public class ContactLoaderTest {

	@Test
	public void readsContactsWithNameAndNumbersSkipsListedAndStopsAtTen() throws Exception {
		// uid|family;given;other;prefix|numbers: uid 2 has no number, uid 3 no name; 4..14 have both
		File f = File.createTempFile("contacts", ".txt");
		f.deleteOnExit();
		StringBuffer sb = new StringBuffer("1|Smith;John;Q;Dr|+1 555 0101,+1 555 0199\n2|Brown;Lucy|\n3||+1 555 0303\n");
		for (int uid = 4; uid <= 14; uid++) {
			sb.append(uid).append("|Person").append(uid).append(";Pat|555 00").append(uid).append('\n');
		}
		FileWriter w = new FileWriter(f);
		w.write(sb.toString());
		w.close();
		// Points the loader at the temporary file.
		System.setProperty("pim.contacts", f.getPath());

		ContactLoader loader = new ContactLoader();
		Vector all = loader.loadContacts();
		// uid 1 plus uids 4 to 14 gives 12; uid 2 has no number and uid 3 has no name.
		assertEquals(12, all.size());
		ListItem first = (ListItem) all.elementAt(0);
		assertEquals(1, first.type);
		assertEquals("contact", first.title);
		assertEquals("Smith", first.category);
		assertEquals("John", first.image);
		assertEquals("Q", first.description);
		assertEquals("Dr", first.url);
		assertEquals("+1 555 0101", first.label);
		assertEquals("+1 555 0199", first.tag);
		assertNull(first.source);
		// The uid goes into type. The second entry kept is uid 4, because 2 and 3 were dropped.
		assertEquals(4, ((ListItem) all.elementAt(1)).type);
		assertEquals(0, loader.loadContacts().size());

		// uid 1 is listed as a contact (flags 5) and skipped; uid 4 is listed with other flags and kept
		Vector known = new Vector();
		known.addElement(header(1, 5));
		known.addElement(header(4, 3));
		loader.close();
		Vector batch = loader.loadNewContacts(known);
		// uid 1 is skipped, leaving uids 4 to 14, eleven entries. The first batch stops at 10 and
		// the next call returns uid 14 alone.
		assertEquals(10, batch.size());
		assertEquals(4, ((ListItem) batch.elementAt(0)).type);
		Vector rest = loader.loadNewContacts(known);
		assertEquals(1, rest.size());
		assertEquals(14, ((ListItem) rest.elementAt(0)).type);
	}

	/**
	 * Only count and flags are set; count carries the uid that is compared.
	 */
	private static RecordHeader header(int count, int flags) {
		RecordHeader h = new RecordHeader();
		h.count = count;
		h.flags = flags;
		return h;
	}
}
