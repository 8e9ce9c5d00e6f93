package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.core.AppConstants;

/** Parsing lookup answers, and which answers the lookup client takes as failures. */
public class LookupAnswerTest {

    @Test
    public void entriesOfAnAnswerWithAMissingField() {
        LookupResult result = new LookupResult("status=0;message=2%20entries%20found;count=2\n"
                + "first=John;last=Smith;nick=Johnny;address=12%20Oak%20Street%2C%20Springfield;phone=%2B1%20555%200101\n"
                + "first=Mary;last=Smith;address=4%20Elm%20Road\n");
        assertEquals(2, result.getContacts().size());
        assertEquals("2 entries found", result.getMessage());
        assertNull(result.getStatus());
        Contact john = LookupResult.firstContact(result);
        assertEquals("John Smith", Contact.displayNameOf(john));
        assertEquals("12 Oak Street, Springfield", Contact.firstAddressText(john, false));
        assertEquals("+1 555 0101", Contact.firstPhoneNumber(john).getNumber());
        Contact mary = (Contact) result.getContacts().elementAt(1);
        assertEquals("Mary Smith", Contact.displayNameOf(mary));
        assertNull(Contact.firstPhoneNumber(mary));
    }

    @Test
    public void noEntriesIsAnEmptyListNotAFailure() {
        LoaderState client = new LoaderState(null);
        client.send("status=0;message=No%20entries%20found;count=0\n");
        assertEquals(4, client.getState());
        assertNull(LookupResult.firstContact(new LookupResult("status=0;message=none;count=0")));
    }

    @Test
    public void errorAnswersFailWithoutRetryAndGarbageFailsWithRetry() {
        AppConstants.defaultLabels = new String[70];
        AppConstants.defaultLabels[61] = "Connection error";
        LoaderState client = new LoaderState(null);
        client.send("status=400;message=unknown%20op;count=0\n");
        String[] text = new String[2];
        assertEquals(5, client.getState());
        assertEquals(501, client.getError(text));
        assertEquals("unknown op", text[0]);
        assertEquals("MSG: 501-400", text[1]);

        client.reset();
        client.send("\n");
        assertEquals(5, client.getState());
        assertEquals(500, client.getError(text));
        assertEquals("Connection error", text[0]);
    }
}
