package unnamed;

/**
 * An entry of a list ContactLoader.loadNewContacts is given: count holds a contact's uid,
 * flags its kind (5 = a phone-book contact).
 */
public final class RecordHeader {

	/**
	 * There are no setters, so only code in this package can fill these fields.
	 */
	int count;

	int flags;

	public final int getCount() {
		return count;
	}

	public final int getFlags() {
		return flags;
	}
}
