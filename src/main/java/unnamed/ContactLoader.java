/*
 * Reads the device contact list through the PIM API and turns each contact that has both a name
 * part and a phone value into a ListItem. Both load methods share a lazily obtained PIM instance,
 * a read-only contact list and a single enumeration over it, and they run under one lock. Each
 * call therefore resumes where the previous one stopped. Once the enumeration is used up, both
 * return empty vectors until close() clears the state. loadNewContacts also skips known contacts
 * and stops after ten additions, while loadContacts drains everything left.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;

public final class ContactLoader {
	
	private PIM pim;

	private ContactList contactList;

	/**
	 * Shared cursor for both load methods. It is created once and only rewound when close() nulls
	 * it.
	 */
	private Enumeration contactItems;

	/**
	 * Serializes the two load methods, which both set up and advance the shared fields.
	 */
	private Object lock = new Object();

	/**
	 * knownContacts must hold RecordHeader objects. For example, a header with count 42 and flags
	 * 5 skips the contact whose uid reads "42", but a header with count 42 and flags 3 does not.
	 */
	public final Vector loadNewContacts(Vector knownContacts) {
		Vector v = new Vector();
		synchronized (lock) {
			if (pim == null) {
				pim = PIM.getInstance();
			}
			int count = 0;
			try {
				if (contactList == null) {
					contactList = (ContactList) pim.openPIMList(
							PIM.CONTACT_LIST, PIM.READ_ONLY);
				}
				if (contactList != null) {
					if (contactItems == null) {
						contactItems = contactList.items();
					}
					if (contactItems != null) {
						Contact contact = null;
						while (contactItems.hasMoreElements()) {
							contact = (Contact) contactItems.nextElement();
							if (contact != null) {
								// Integer.parseInt throws NumberFormatException for null as well
								// as non-numeric text. In either case the uid stays 0, so all such
								// contacts share uid 0.
								String strContactUid = contact.getString(
										CONTACT_UID, 0);
								int contactUid = 0;
								try {
									contactUid = Integer
											.parseInt(strContactUid);
								} catch (NumberFormatException ex) {
								}
								// skip contacts already present in the list with type 5
								boolean exists = false;
								for (int i = 0; i < knownContacts.size(); i++) {
									RecordHeader recordHeader = (RecordHeader) knownContacts
											.elementAt(i);
									if (recordHeader.getCount() == contactUid
											&& recordHeader.getFlags() == 5) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									String prefix = null;
									String otherName = null;
									String givenName = null;
									String familyName = null;
									String phone4 = null;
									String phone1 = null;
									String phone2 = null;
									String phone3 = null;
									String phone5 = null;
									// Field 106 is read only when the list supports it as a string
									// array. Index 0 goes to familyName, 1 to givenName, 2 to
									// otherName and 3 to prefix. For example, a two-element array
									// fills familyName and givenName and leaves the other two
									// null. A failing read leaves all four null.
									if (contactList.isSupportedField(106)) {
										if (contactList
												.getFieldDataType(106) == PIMItem.STRING_ARRAY) {
											String[] values = null;
											try {
												values = contact
														.getStringArray(
																106, 0);
											} catch (Exception ex) {
											}
											if (values != null) {
												if (3 < values.length) {
													prefix = values[3];
												}
												if (2 < values.length) {
													otherName = values[2];
												}
												if (1 < values.length) {
													givenName = values[1];
												}
												if (0 < values.length) {
													familyName = values[0];
												}
											}
										}
									}

									// Only the first five values of field 115 are kept, each in
									// the slot for its index. Null or empty values are skipped
									// without shifting, so an empty value at index 0 leaves phone1
									// null even when index 1 fills phone2.
									if (contactList.isSupportedField(115)) {
										int numberCount = contact.countValues(115);
										if (numberCount > 0) {
											for (int c = 0; c < numberCount; c++) {
												String value = contact
														.getString(115, c);
												if (value != null
														&& !value
																.equals("")) {
													if (c == 0) {
														phone1 = value;
													} else if (c == 1) {
														phone2 = value;
													} else if (c == 2) {
														phone3 = value;
													} else if (c == 3) {
														phone4 = value;
													} else if (c == 4) {
														phone5 = value;
													}
												}
											}
										}
									}
									// A contact without at least one name part and at least one
									// phone is dropped and does not count toward the limit.
									if ((prefix != null || otherName != null
											|| givenName != null || familyName != null)
											&& (phone1 != null
													|| phone2 != null
													|| phone3 != null
													|| phone4 != null || phone5 != null)) {
										ListItem item = new ListItem();
										// The uid becomes both type and priority, and each
										// non-null value goes to a fixed setter. For example,
										// phone1 becomes the label and familyName the category, so
										// readers of these items must use the same mapping.
										item.setType(contactUid);
										item.setPriority(contactUid);
										item.setTitle("contact");
										if (prefix != null) {
											item.setUrl(prefix);
										}
										if (otherName != null) {
											item.setDescription(otherName);
										}
										if (givenName != null) {
											item.setImage(givenName);
										}
										if (familyName != null) {
											item.setCategory(familyName);
										}
										if (phone1 != null) {
											item.setLabel(phone1);
										}
										if (phone2 != null) {
											item.setTag(phone2);
										}
										if (phone3 != null) {
											item.setSource(phone3);
										}
										if (phone4 != null) {
											item.setColor(phone4);
										}
										if (phone5 != null) {
											item.setIcon(phone5);
										}
										v.addElement(item);
										count++;
									}

								}

							}
							// at most 10 contacts per call; the enumeration resumes on the next call
							if (count == 10) {
								// count rises only on additions, so this break leaves the shared
								// enumeration just after the tenth added contact.
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		// An exception anywhere above ends the scan silently, and the items added before it are
		// still returned.
		return v;
	}

	/**
	 * Uses the same conversion as loadNewContacts, but with no known-contact filter and no limit.
	 * After a loadNewContacts call, it returns only the contacts that call did not reach.
	 */
	public final Vector loadContacts() {
		Vector v = new Vector();
		synchronized (lock) {
			if (pim == null) {
				pim = PIM.getInstance();
			}
			try {
				if (contactList == null) {
					contactList = (ContactList) pim.openPIMList(
							PIM.CONTACT_LIST, PIM.READ_ONLY);
				}
				if (contactList != null) {
					if (contactItems == null) {
						contactItems = contactList.items();
					}
					if (contactItems != null) {
						Contact contact = null;
						while (contactItems.hasMoreElements()) {
							contact = (Contact) contactItems.nextElement();
							if (contact != null) {
								String strContactUid = contact.getString(
										CONTACT_UID, 0);
								int contactUid = 0;
								try {
									contactUid = Integer
											.parseInt(strContactUid);
								} catch (NumberFormatException ex) {
								}
								String prefix = null;
								String otherName = null;
								String givenName = null;
								String familyName = null;
								String phone4 = null;
								String phone1 = null;
								String phone2 = null;
								String phone3 = null;
								String phone5 = null;
								if (contactList.isSupportedField(106)) {
									if (contactList.getFieldDataType(106) == PIMItem.STRING_ARRAY) {
										String[] values = null;
										try {
											values = contact.getStringArray(
													106, 0);
										} catch (Exception ex) {
										}
										if (values != null) {
											if (3 < values.length) {
												prefix = values[3];
											}
											if (2 < values.length) {
												otherName = values[2];
											}
											if (1 < values.length) {
												givenName = values[1];
											}
											if (0 < values.length) {
												familyName = values[0];
											}
										}
									}
								}

								if (contactList.isSupportedField(115)) {
									int numberCount = contact.countValues(115);
									if (numberCount > 0) {
										for (int c = 0; c < numberCount; c++) {
											String value = contact
													.getString(115, c);
											if (value != null
													&& !value.equals("")) {
												if (c == 0) {
													phone1 = value;
												} else if (c == 1) {
													phone2 = value;
												} else if (c == 2) {
													phone3 = value;
												} else if (c == 3) {
													phone4 = value;
												} else if (c == 4) {
													phone5 = value;
												}
											}
										}
									}
								}
								if ((prefix != null || otherName != null
										|| givenName != null || familyName != null)
										&& (phone1 != null || phone2 != null
												|| phone3 != null
												|| phone4 != null || phone5 != null)) {
									ListItem item = new ListItem();
									item.setType(contactUid);
									item.setPriority(contactUid);
									item.setTitle("contact");
									if (prefix != null) {
										item.setUrl(prefix);
									}
									if (otherName != null) {
										item.setDescription(otherName);
									}
									if (givenName != null) {
										item.setImage(givenName);
									}
									if (familyName != null) {
										item.setCategory(familyName);
									}
									if (phone1 != null) {
										item.setLabel(phone1);
									}
									if (phone2 != null) {
										item.setTag(phone2);
									}
									if (phone3 != null) {
										item.setSource(phone3);
									}
									if (phone4 != null) {
										item.setColor(phone4);
									}
									if (phone5 != null) {
										item.setIcon(phone5);
									}
									v.addElement(item);
								}
							}
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		return v;
	}

	/**
	 * Clears all three shared fields, so the next load obtains PIM again, reopens the list and
	 * enumerates from the first contact.
	 */
	public final void close() {
		try {
			if (contactList != null) {
				contactList.close();
			}
			contactList = null;
			contactItems = null;
			pim = null;
		} catch (Exception ex) {
		}
	}

	/**
	 * Field id read as the uid text in both load methods.
	 */
	private static final int CONTACT_UID = 117;
}
