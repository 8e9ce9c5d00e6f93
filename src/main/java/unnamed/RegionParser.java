package unnamed;

// Finds the region of an international number (+<country code>...) by its longest
// matching country code. Answer: {region name, "+" country code, number, served region id};
// an empty id means the region is not served. null when the number matches no region.
public class RegionParser {

    // country code, region name, served region id ("" = not served)
    private static final String[][] REGIONS = {
        {"44", "United Kingdom", "GB"},
        {"353", "Ireland", "IE"},
        {"49", "Germany", "DE"},
        {"43", "Austria", "AT"},
        {"41", "Switzerland", "CH"},
        {"31", "Netherlands", "NL"},
        {"33", "France", ""},
        {"39", "Italy", ""},
        {"1", "United States", ""},
    };

    public static String[] parse(String number) {
        if (number == null || !number.startsWith("+")) {
            return null;
        }
        // Drops the "+" so country codes compare against the digits alone.
        String digits = number.substring(1);
        String[] best = null;
        for (int i = 0; i < REGIONS.length; i++) {
            // The longest matching code wins, and at least one digit must follow it: "+1" alone
            // gives null.
            if (digits.startsWith(REGIONS[i][0]) && digits.length() > REGIONS[i][0].length()
                    && (best == null || REGIONS[i][0].length() > best[0].length())) {
                best = REGIONS[i];
            }
        }
        if (best == null) {
            return null;
        }
        // Example: "+441234" gives {"United Kingdom", "+44", "+441234", "GB"}.
        return new String[]{best[1], new StringBuffer().append('+').append(best[0]).toString(), number, best[2]};
    }
}
