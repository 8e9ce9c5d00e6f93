package unnamed;

// Reads the SMSC number the phone reports: digits with an optional leading '+'
// ("00" counts as '+'); spaces, dashes and brackets are dropped. null when there is none.
public class SmsParser {
    private String number;

    public SmsParser(String smsc) {
        if (smsc == null) {
            return;
        }
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < smsc.length(); i++) {
            char c = smsc.charAt(i);
            if (c == ' ' || c == '-' || c == '(' || c == ')') {
                continue;
            }
            // Any other character, or a '+' after the first digit, rejects the whole input and
            // leaves number null.
            if ((c < '0' || c > '9') && !(c == '+' && digits.length() == 0)) {
                return;
            }
            digits.append(c);
        }
        String text = digits.toString();
        // Example: "0044 77-12" gives digits "00447712", which becomes "+447712".
        if (text.startsWith("00")) {
            text = new StringBuffer().append('+').append(text.substring(2)).toString();
        }
        // A bare "00" becomes "+" here and is rejected as well.
        if (text.length() == 0 || text.equals("+")) {
            return;
        }
        this.number = text;
    }

    public String getNumber() {
        return this.number;
    }
}
