/*
 * Tests two parsers without starting the program. SmsParser turns a raw number string into a
 * plus-prefixed string of digits, or null. RegionParser maps such a number to a name, prefix,
 * number, code array, or to null.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** How the licence front reads the phone's SMSC number and finds its region. */
public class LicenceParsingTest {

    @Test
    public void smscNumberIsCleanedOrMissing() {
        assertEquals("+447785016005", new SmsParser(" +44 (778) 501-6005 ").getNumber());
        // A leading 00 is rewritten as a plus, so both international forms give the same result.
        assertEquals("+491770610000", new SmsParser("00491770610000").getNumber());
        assertNull(new SmsParser(null).getNumber());
        assertNull(new SmsParser("  ").getNumber());
        assertNull(new SmsParser("+44 12a4").getNumber());
    }

    @Test
    public void regionByLongestCountryCode() {
        assertArrayEquals(new String[] {"United Kingdom", "+44", "+447785016005", "GB"}, RegionParser.parse("+447785016005"));
        assertEquals("IE", RegionParser.parse("+353861234567")[3]);
        assertEquals("", RegionParser.parse("+33609001390")[3]);   // known, not served
        assertNull(RegionParser.parse("+999999999"));              // what StartScreen uses for "no SIM"
        // Without the plus sign no country code is matched, even though the digits match the first
        // case.
        assertNull(RegionParser.parse("447785016005"));
        assertNull(RegionParser.parse(null));
    }
}
