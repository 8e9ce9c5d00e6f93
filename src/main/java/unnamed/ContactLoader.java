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

	private Enumeration contactItems;

	private Object lock = new Object();

	public final Vector loadNewContacts(Vector callHistory1) {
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
								for (int i = 0; i < callHistory1.size(); i++) {
									RecordHeader recordHeader = (RecordHeader) callHistory1
											.elementAt(i);
									if (recordHeader.getCount() == contactUid
											&& recordHeader.getFlags() == 5) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									String url = null;
									String ctc = null;
									String la = null;
									String ca = null;
									String color = null;
									String label = null;
									String tag = null;
									String source = null;
									String icon = null;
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
													url = values[3];
												}
												if (2 < values.length) {
													ctc = values[2];
												}
												if (1 < values.length) {
													la = values[1];
												}
												if (0 < values.length) {
													ca = values[0];
												}
											}
										}
									}

									if (contactList.isSupportedField(115)) {
										int count2 = contact.countValues(115);
										if (count2 > 0) {
											for (int c = 0; c < count2; c++) {
												String value = contact
														.getString(115, c);
												if (value != null
														&& !value
																.equals("")) {
													if (c == 0) {
														label = value;
													} else if (c == 1) {
														tag = value;
													} else if (c == 2) {
														source = value;
													} else if (c == 3) {
														color = value;
													} else if (c == 4) {
														icon = value;
													}
												}
											}
										}
									}
									if ((url != null || ctc != null
											|| la != null || ca != null)
											&& (label != null
													|| tag != null
													|| source != null
													|| color != null || icon != null)) {
										ListItem item = new ListItem();
										item.setType(contactUid);
										item.setPriority(contactUid);
										item.setTitle("contact");
										if (url != null) {
											item.setUrl(url);
										}
										if (ctc != null) {
											item.setDescription(ctc);
										}
										if (la != null) {
											item.setImage(la);
										}
										if (ca != null) {
											item.setCategory(ca);
										}
										if (label != null) {
											item.setLabel(label);
										}
										if (tag != null) {
											item.setTag(tag);
										}
										if (source != null) {
											item.setSource(source);
										}
										if (color != null) {
											item.setColor(color);
										}
										if (icon != null) {
											item.setIcon(icon);
										}
										v.addElement(item);
										count++;
									}

								}

							}
							// at most 10 contacts per call; the enumeration resumes on the next call
							if (count == 10) {
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		return v;
	}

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
								String url = null;
								String ctc = null;
								String la = null;
								String ca = null;
								String color = null;
								String label = null;
								String tag = null;
								String source = null;
								String icon = null;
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
												url = values[3];
											}
											if (2 < values.length) {
												ctc = values[2];
											}
											if (1 < values.length) {
												la = values[1];
											}
											if (0 < values.length) {
												ca = values[0];
											}
										}
									}
								}

								if (contactList.isSupportedField(115)) {
									int count = contact.countValues(115);
									if (count > 0) {
										for (int c = 0; c < count; c++) {
											String value = contact
													.getString(115, c);
											if (value != null
													&& !value.equals("")) {
												if (c == 0) {
													label = value;
												} else if (c == 1) {
													tag = value;
												} else if (c == 2) {
													source = value;
												} else if (c == 3) {
													color = value;
												} else if (c == 4) {
													icon = value;
												}
											}
										}
									}
								}
								if ((url != null || ctc != null
										|| la != null || ca != null)
										&& (label != null || tag != null
												|| source != null
												|| color != null || icon != null)) {
									ListItem item = new ListItem();
									item.setType(contactUid);
									item.setPriority(contactUid);
									item.setTitle("contact");
									if (url != null) {
										item.setUrl(url);
									}
									if (ctc != null) {
										item.setDescription(ctc);
									}
									if (la != null) {
										item.setImage(la);
									}
									if (ca != null) {
										item.setCategory(ca);
									}
									if (label != null) {
										item.setLabel(label);
									}
									if (tag != null) {
										item.setTag(tag);
									}
									if (source != null) {
										item.setSource(source);
									}
									if (color != null) {
										item.setColor(color);
									}
									if (icon != null) {
										item.setIcon(icon);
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

	private static final int CONTACT_UID = 117;
}
