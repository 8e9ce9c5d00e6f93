package unnamed;

/**
 * One directory entry of a lookup answer.
 */
public final class Contact {
    String firstName;
    String lastName;
    String nickname;
    String address;
    PhoneNumber phone;

    /** The entry's name: first and last name, or the nickname when it has neither. */
    public static String displayNameOf(Contact contact) {
        // Null fields are skipped; an entry with no names and no nickname gives "", not null.
        if (contact == null) {
            return null;
        }
        StringBuffer name = new StringBuffer();
        if (contact.firstName != null) {
            name.append(contact.firstName);
        }
        if (contact.lastName != null) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(contact.lastName);
        }
        if (name.length() == 0 && contact.nickname != null) {
            // The nickname is used only when first and last name are both missing.
            name.append(contact.nickname);
        }
        return name.toString();
    }

    /** The entry's address; with firstPartOnly, only the text before the first comma. */
    public static String firstAddressText(Contact contact, boolean firstPartOnly) {
        if (contact == null || contact.address == null) {
            return null;
        }
        int comma = contact.address.indexOf(',');
        if (firstPartOnly && comma >= 0) {
            // Example: "Main St 1, Springfield" gives "Main St 1".
            return contact.address.substring(0, comma);
        }
        return contact.address;
    }

    public static PhoneNumber firstPhoneNumber(Contact contact) {
        // Null for a null contact as well as for one without a number.
        return contact == null ? null : contact.phone;
    }
}
