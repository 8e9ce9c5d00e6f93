/*
 * Keeps one byte array per suffix in the MIDP record store. saveRecord wipes the stores for that
 * suffix and writes the data to a fresh store ending in "2". loadRecord reads record 1 of that
 * store back.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

	public PersonName entries[];

	/**
	 * Deleting both the "1" and "2" stores first means the new store holds exactly one record,
	 * with id 1, which is the record loadRecord reads. length bytes are written from index 0, and
	 * only when the store reports enough free space. Otherwise nothing is kept and loadRecord
	 * later returns null.
	 */
	public static void saveRecord(byte data[], int offset, int length, String suffix) {
		try {
			String storeNames[] = RecordStore.listRecordStores();
			if (storeNames != null) {
				String storeName = (new StringBuffer()).append("adaffix").append(suffix)
						.append("1").toString();
				for (int k = 0; k < storeNames.length; k++) {
					if (!storeName.equals(storeNames[k])) {
						continue;
					}
					RecordStore.deleteRecordStore(storeName);
					break;
				}

			}
		} catch (RecordStoreException e) {
		}
		try {
			String storeNames[] = RecordStore.listRecordStores();
			if (storeNames != null) {
				String storeName = (new StringBuffer()).append("adaffix").append(suffix)
						.append("2").toString();
				for (int l = 0; l < storeNames.length; l++) {
					if (!storeName.equals(storeNames[l])) {
						continue;
					}
					RecordStore.deleteRecordStore(storeName);
					break;
				}

			}
		} catch (RecordStoreException e) {
		}
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore((new StringBuffer()).append("adaffix").append(suffix).append("2").toString(), true);
			if (recordstore.getSizeAvailable() >= length) {
				recordstore.addRecord(data, 0, length);
			}
		} catch (RecordStoreException e){
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Returns null when the store is absent or reading fails. The store is opened without creating
	 * it and is closed in every case.
	 */
	public static byte[] loadRecord(String suffix) {
		RecordStore recordstore = null;
		byte data[] = null;
		try {
			String storeNames[] = RecordStore.listRecordStores();
			boolean found = false;
			String storeName = (new StringBuffer()).append("adaffix").append(suffix).append("2").toString();
			if (storeNames != null) {
				for (int i = 0; i < storeNames.length; i++) {
					if (storeName.equals(storeNames[i])) {
						found = true;
						break;
					}
				}

			}
			if (found == true) {
				recordstore = RecordStore.openRecordStore(storeName, false);
				data = recordstore.getRecord(1);
			}
		} catch (RecordStoreException e) {
		} catch (Exception e) {
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}

		return data;
	}

}
