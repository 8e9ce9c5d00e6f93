package unnamed;

import java.util.Vector;

import app.brand.CodecUtil;
import app.brand.NameValuePair;

/**
 * A lookup server answer, parsed: the header (status, message, brand), the entries and the assets.
 * Each line is one parameter list: the header first, then one line per entry, then one per asset.
 */
public final class LookupResult {
    private Vector contacts = new Vector();
    private String message;
    /** The header's status as sent ("0" = ok), null when the answer has no header. */
    String status;
    String brand;
    String brandKeyValues;
    Vector assets = new Vector();

    public LookupResult(String answer) {
        // The first non-blank line is taken as the header even if it has none of the header keys.
        // Blank lines are skipped everywhere.
        String[] lines = BrandStore.splitString(answer, "\n");
        boolean header = true;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0) {
                continue;
            }
            Vector params = BrandStore.parseParams(line);
            if (header) {
                header = false;
                this.status = valueOf(params, "status");
                this.message = valueOf(params, "message");
                this.brand = valueOf(params, "brand");
                this.brandKeyValues = valueOf(params, "brandkv");
                continue;
            }
            // An asset line without data is dropped and never becomes an entry.
            String label = valueOf(params, "asset");
            if (label != null) {
                String data = valueOf(params, "data");
                if (data != null) {
                    this.assets.addElement(new BinaryMessage(label, CodecUtil.decodeBase64(data)));
                }
                continue;
            }
            // Any other line becomes an entry, even one with none of the known keys, so all of its
            // fields may be null.
            Contact contact = new Contact();
            contact.firstName = valueOf(params, "first");
            contact.lastName = valueOf(params, "last");
            contact.nickname = valueOf(params, "nick");
            contact.address = valueOf(params, "address");
            String phone = valueOf(params, "phone");
            if (phone != null) {
                contact.phone = new PhoneNumber(phone);
            }
            this.contacts.addElement(contact);
        }
    }

    /**
     * The first pair with this name and a non-empty value wins. An empty value counts as absent,
     * so an empty status reads as null.
     */
    private static String valueOf(Vector params, String name) {
        for (int i = 0; i < params.size(); i++) {
            NameValuePair pair = (NameValuePair) params.elementAt(i);
            if (name.equals(pair.getName()) && pair.getValue().length() > 0) {
                return pair.getValue();
            }
        }
        return null;
    }

    public final Vector getContacts() {
        return this.contacts;
    }

    /** A status worth showing beside the entries: null for an ok answer. */
    public final String getStatus() {
        return "0".equals(this.status) ? null : this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public static Contact firstContact(LookupResult result) {
        // Null-safe: a missing result or one without entries gives null.
        if (result == null || result.contacts.size() == 0) {
            return null;
        }
        return (Contact) result.contacts.elementAt(0);
    }
}
