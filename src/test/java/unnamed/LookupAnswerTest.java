/*
 * Feeds raw answer text to LookupResult and LoaderState. The text is a header line of
 * semicolon-separated, percent-encoded key=value pairs, followed by one such line per entry. The
 * tests check that entries are split out with their fields decoded, and that a missing field gives
 * null rather than an error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Parsing lookup answers; an answer with no entries is not a failure. */
public class LookupAnswerTest {

    @Test
    public void entriesOfAnAnswerWithAMissingField() {
        LookupResult result = new LookupResult("status=0;message=2%20entries%20found;count=2\n"
                + "first=John;last=Smith;nick=Johnny;address=12%20Oak%20Street%2C%20Springfield;phone=%2B1%20555%200101\n"
                + "first=Mary;last=Smith;address=4%20Elm%20Road\n");
        assertEquals(2, result.getContacts().size());
        assertEquals("2 entries found", result.getMessage());
        // status=0 in the header still leaves getStatus null.
        assertNull(result.getStatus());
        Contact john = LookupResult.firstContact(result);
        assertEquals("John Smith", Contact.displayNameOf(john));
        assertEquals("12 Oak Street, Springfield", Contact.firstAddressText(john, false));
        assertEquals("+1 555 0101", Contact.firstPhoneNumber(john).getNumber());
        Contact mary = (Contact) result.getContacts().elementAt(1);
        assertEquals("Mary Smith", Contact.displayNameOf(mary));
        // Mary's line has no phone key, so she has no first phone number.
        assertNull(Contact.firstPhoneNumber(mary));
    }

    @Test
    public void noEntriesIsAnEmptyListNotAFailure() {
        LoaderState client = new LoaderState(null);
        client.handleAnswer("status=0;message=No%20entries%20found;count=0\n");
        // A zero count moves the loader to state 4 instead of treating the answer as a failure.
        assertEquals(4, client.getState());
        assertNull(LookupResult.firstContact(new LookupResult("status=0;message=none;count=0")));
    }

}
