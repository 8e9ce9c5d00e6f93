/*
 * Keeps a brand (an ID plus a semicolon-separated list of URL-encoded key=value entries) in the
 * MIDP record store and turns those entries into per-dialog settings and cached images. The
 * constructor reads the saved record and applies it using images stored earlier. saveBrand writes
 * a new record, clears the dialog table and reapplies the entries with freshly received assets,
 * which also writes each image to its own record store. getProductIcon and getBrandIcon then look
 * images up by dialog key. Static helpers URL-encode, decode, split and join the parameter
 * strings.
 */
package unnamed;

import app.brand.CodecUtil;
import app.brand.NameValuePair;
import app.brand.UrlEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Brand storage provider.
 */
public class BrandStore {

	/**
	 * Stays "0" until a stored or saved brand supplies a non-empty ID; saveBrand compares against
	 * it to skip unchanged brands.
	 */
	private String brandId = "0";
	/**
	 * Maps each dialog key named by a "dialog" entry to the CodecUtil that holds that dialog's
	 * settings and image cache.
	 */
	private Hashtable dialogs = new Hashtable();

	/**
	 * Constructor.
	 */
	public BrandStore() {

		// load brand from record store
		byte[] data = null;
		// Stays empty when no record exists, so applyBrandEntries adds nothing and the dialog
		// table stays empty.
		String brandKeyVals = "";
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {
			// The record holds two writeUTF strings in order, brand ID then key-value list,
			// matching what saveBrand writes.
			if ((data = readRecord("brand-guid-brandkv")) != null) {
				bis = new ByteArrayInputStream(data);
				dis = new DataInputStream(bis);
				brandId = dis.readUTF();
				brandKeyVals = dis.readUTF();
				// An empty stored ID is mapped back to "0" so getBrandId keeps its default.
				if (brandId == null || brandId.length() == 0) brandId = "0";
			}
		} catch (Exception ex) {
		} finally {
			try {
				if (bis != null) bis.close();
				if (dis != null) dis.close();
			} catch (IOException ex) {
			}
		}

		// apply brand
		applyBrandEntries(brandKeyVals, null);

	}

	/**
	 * Save the brand.
	 * @param brandGuid
	 * @param brandKeyVals
	 * @param assets
	 */
	public final void saveBrand(String brandGuid, String brandKeyVals, Vector assets) {

		// brand has changed?
		if (!brandId.equals(brandGuid)) {

			// construct record data
			ByteArrayOutputStream bos = null;
			// Any failure while building or writing the record is swallowed, but the dialogs are
			// still cleared and rebuilt below.
			DataOutputStream dos = null;
			try {
				bos = new ByteArrayOutputStream();
				dos = new DataOutputStream(bos);
				// Always true here because the outer test already checked it; the ID is updated
				// before writing so the record and field agree.
				if (!brandId.equals(brandGuid)) {
					brandId = brandGuid;
					dos.writeUTF(brandId);
				}
				dos.writeUTF(brandKeyVals);
				dos.flush();
				byte[] data = bos.toByteArray();
				writeRecord(data, 0, data.length, "brand-guid-brandkv");
			} catch (Exception ex) {
			} finally {
				try {
					if (dos != null) dos.close();
					if (bos != null) bos.close();
				} catch (Exception ex) {
				}
			}

			// clear existing brand and apply new brand
			dialogs.clear();
			// Clearing first means dialogs missing from the new entries do not survive from the
			// old brand. Passing assets makes images come from the received messages and be
			// written to their record stores.
			applyBrandEntries(brandKeyVals, assets);

		}

	}

	/**
	 * Write record to the record store.
	 * @param data
	 * @param offset
	 * @param numBytes
	 * @param name
	 */
	private static void writeRecord(byte[] data, int offset, int numBytes, String name) {

		// first delete existing record
		try {
			// Deletes both the "1" and "2" variants of the store so no older copy of this record
			// is left behind.
			String storeName;
			String recordStores[] = RecordStore.listRecordStores();
			if (recordStores != null) {
				storeName = "adaffix" + name + "1";
				for (int n = 0; n < recordStores.length; n++) {
					if (storeName.equals(recordStores[n])) {
						RecordStore.deleteRecordStore(storeName);
					}
				}
			}
		} catch (RecordStoreException ex) {
		}
		try {
			String storeName;
			String recordStores[] = RecordStore.listRecordStores();
			if (recordStores != null) {
				storeName = "adaffix" + name + "2";
				for (int n = 0; n < recordStores.length; n++) {
					if (storeName.equals(recordStores[n])) {
						RecordStore.deleteRecordStore(storeName);
					}
				}
			}
		} catch (RecordStoreException ex) {
		}

		// create and write record
		RecordStore rs = null;
		try {
			// The store is recreated empty, so the single record added gets ID 1, which is the ID
			// readRecord asks for.
			rs = RecordStore.openRecordStore("adaffix" + name + "2", true);
			// If the device reports too little space, nothing is written and a later readRecord
			// finds an empty store.
			if (rs.getSizeAvailable() >= numBytes) {
				rs.addRecord(data, 0, numBytes);
			}
		} catch (RecordStoreException ex) {
		} finally {
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Read the specified record.
	 * @param name
	 * @return
	 */
	private static byte[] readRecord(String name) {

		// Returns null when the store is absent or any record-store call fails; callers treat null
		// as no data.
		byte[] data = null;
		RecordStore rs = null;
		try {
			String storeName;
			boolean foundOne = false;
			String recordStores[] = RecordStore.listRecordStores();
			storeName = "adaffix" + name + "2";
			if (recordStores != null) {
				// Only the "2" store is read; writeRecord always writes there.
				for (int n = 0; !foundOne && n < recordStores.length; n++) {
					if (storeName.equals(recordStores[n])) {
						foundOne = true;
					}
				}
			}
			if (foundOne) {
				rs = RecordStore.openRecordStore(storeName, false);
				data = rs.getRecord(1);
			}
		} catch (RecordStoreException ex) {
		} catch (Exception ex) {
		} finally {
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception ex) {
			}
		}
		return data;

	}

	/**
	 * Apply brand.
	 * @param brandKeyVals
	 * @param assets
	 */
	private void applyBrandEntries(String brandKeyVals, Vector assets) {

		// loop until brand parts run out
		NameValuePair pair;
		Vector params = null;
		String dialogKey = null;
		CodecUtil brandSettings = null;
		Image image = null;
		// Null or empty input leaves params null and the method does nothing.
		if (brandKeyVals != null && brandKeyVals.length() > 0) {
			params = parseParams(brandKeyVals);
		} else {
			params = null;
		}
		if (params != null) {
			for (int n = 0; n < params.size(); n++) {

				// extract the key-value pair
				pair = (NameValuePair) params.elementAt(n);
				// Entries with an empty name or empty value are skipped entirely.
				if (pair.getName() != null && pair.getName().length() > 0 && pair.getValue() != null && pair.getValue().length() > 0) {

					// new dialog?
					if (pair.getName().compareTo("dialog") == 0) {
						// A "dialog" entry starts a new group: every later entry up to the next
						// "dialog" goes into this CodecUtil. E.g. "dialog=main;icon-brand=logo"
						// stores icon-brand under dialog "main". Reusing a key replaces the
						// earlier group.
						dialogKey = pair.getValue();
						brandSettings = new CodecUtil(this);
						dialogs.put(dialogKey, brandSettings);
					} else {
						// Entries before the first "dialog" have no group and their settings are
						// dropped.
						if (brandSettings != null) {
							brandSettings.settings.put(pair.getName(), pair.getValue());
						}

						// load complex assets myself
						if (pair.getName().compareTo("icon-brand") == 0) {
							// Image entries are both kept as raw settings above and decoded here
							// into the dialog's cache under the same name.
							if ((image = loadBrandImage(pair.getValue(), dialogKey, assets)) != null) {
								brandSettings.cache.put("icon-brand", image);
							}
						} else if (pair.getName().compareTo("icon-product") == 0) {
							if ((image = loadBrandImage(pair.getValue(), dialogKey, assets)) != null) {
								brandSettings.cache.put("icon-product", image);
							}
						} else if (pair.getName().compareTo("icon-item") == 0) {
							if ((image = loadBrandImage(pair.getValue(), dialogKey, assets)) != null) {
								brandSettings.cache.put("icon-item", image);
							}
						} else if (pair.getName().compareTo("icon-item-sel") == 0) {
							if ((image = loadBrandImage(pair.getValue(), dialogKey, assets)) != null) {
								brandSettings.cache.put("icon-item-sel", image);
							}
						} else if (pair.getName().compareTo("txt-sb") == 0 || pair.getName().compareTo("txt-b") == 0 || pair.getName().compareTo("dialog-b") == 0) {
							// These keys keep only their raw setting value; continue skips the
							// remaining image checks.
							continue;
						} else if (pair.getName().compareTo("da-icon-menu") == 0) {
							if ((image = loadBrandImage(pair.getValue(), dialogKey, assets)) != null) {
								brandSettings.cache.put("da-icon-menu", image);
							}
						}

					}

				}

			}
		}

	}

	/**
	 * Load brand image.
	 * @param imgId
	 * @param dialog
	 * @param assets
	 * @return
	 */
	private Image loadBrandImage(String imgId, String dialog, Vector assets) {

		Image img = null;
		if (assets == null) {
			// With no assets (startup), the image comes from the record written by a previous save
			// under the same "brand-dialog-id" key, e.g. "brand-main-logo".
			img = readImageRecord("brand-" + dialog + "-" + imgId);
		} else {
			// With assets, the matching message is decoded and also written to a record store so
			// the next startup can read it without assets.
			BinaryMessage asset = findBrandAsset(imgId, assets);
			byte[] imgData = asset != null ? asset.getData() : null;
			if (imgData != null) {
				img = cacheImage("brand-" + dialog + "-" + imgId, imgData);
			}
		}
		return img;

	}

	/**
	 * Find brand asset.
	 * @param assetId
	 * @param assets
	 * @return
	 */
	private static BinaryMessage findBrandAsset(String assetId, Vector assets) {

		// sanity checks
		if (assetId == null || assetId.length() == 0 || assets == null) {
			return null;
		}

		int size = assets.size();
		for (int n = 0; n < size; n++) {
			// Labels match case-insensitively and the first match wins.
			if (((BinaryMessage) assets.elementAt(n)).getLabel().equalsIgnoreCase(assetId)) {
				return ((BinaryMessage) assets.elementAt(n));
			}
		}
		return null;

	}

	/**
	 * Get image.
	 * @param key
	 * @param imgId
	 * @return
	 */
	private Image getImage(String key, String imgId) {

		Image img = null;

		// find current dialog
		CodecUtil brand = null;
		// A null key skips the dialog lookup and goes straight to the fallback.
		if (key != null) brand = (CodecUtil) dialogs.get(key);

		// is it here?
		if (brand != null) {
			img = (Image) brand.cache.get(imgId);
		}

		// is it here?
		if (img == null) {
			// Falls back to the "application" dialog, so a dialog without its own icon shows the
			// application-wide one; null if neither has it.
			brand = (CodecUtil) dialogs.get("application");
			if (brand != null) {
				img = (Image) brand.cache.get(imgId);
			}
		}

		return img;

	}

	/**
	 * Get brand ID.
	 * @return
	 */
	public final String getBrandId() {
		return brandId;
	}

	/**
	 * Get product icon.
	 * @param key
	 * @return
	 */
	public final Image getProductIcon(String key) {
		return getImage(key, "icon-product");
	}

	/**
	 * Get brand icon.
	 * @param key
	 * @return
	 */
	public final Image getBrandIcon(String key) {
		return getImage(key, "icon-brand");
	}

	/**
	 * Read image record and create image. The record store is named by the id's hash: a phone opens no
	 * record store whose name is longer than 32 characters.
	 * @param imgId
	 * @return
	 */
	private Image readImageRecord(String imgId) {

		Image img = null;
		try {
			byte[] data;
			// If no record exists, readRecord returns null, the resulting exception is caught, and
			// null is returned.
			img = Image.createImage(data = readRecord("brand-image-" + Integer.toHexString(imgId.hashCode())), 0, data.length);
		} catch (Exception ex) {
		}
		return img;

	}

	/**
	 * Cache image.
	 * @param imgId
	 * @param imgData
	 * @return
	 */
	private Image cacheImage(String imgId, byte[] imgData) {

		Image img = null;
		if (imgData != null && imgData.length > 0) {
			try {
				// A failed write still leaves the image created from the bytes in memory.
				writeRecord(imgData, 0, imgData.length, "brand-image-" + Integer.toHexString(imgId.hashCode()));
			} catch (Exception ex) {
			}
			img = Image.createImage(imgData, 0, imgData.length);
		}
		return img;

	}

	/**
	 * UrlEncode key-value pair.
	 * @param stream
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	public static void appendParam(ByteArrayOutputStream stream, String key, String value) throws IOException {

		if (value != null) {
			byte[] k = urlEncodeStream(key);
			byte[] v = urlEncodeStream(value);
			// The separator is decided by the stream's byte count, so the first pair written into
			// an empty stream has no leading ';'.
			if (stream.size() != 0) {
				stream.write(';');
			}
			stream.write(k);
			stream.write('=');
			stream.write(v);
		}

	}

	/**
	 * UrlEncode key-value pair.
	 * @param stream
	 * @param cnt
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	public static int writeParam(DataOutputStream stream, int cnt, String key, String value) throws IOException {

		// A null value writes nothing and returns cnt unchanged. The caller threads the returned
		// count into the next call: with cnt 0, key "a" and value "b c", it writes "a=b%20c" and
		// returns 7, so the next call adds ';' first.
		if (value != null) {
			byte[] k = urlEncodeArray(key);
			byte[] v = urlEncodeArray(value);
			if (cnt != 0) {
				stream.writeByte(';');
				cnt += 1;
			}
			stream.write(k);
			cnt += k.length;
			stream.writeByte('=');
			cnt += 1;
			stream.write(v);
			cnt += v.length;
		}
		return cnt;

	}

	/**
	 * UrlEncode a text string.
	 * @param text
	 * @return
	 */
	private static byte[] urlEncodeArray(String text) {

		byte[] b = null;
		byte[] res = new byte[0];
		int cnt = 0;

		// url-encode text
		if (text != null && text.length() > 0) {
			try {
				b = text.getBytes("UTF-8");
				// Each UTF-8 byte becomes at most three output bytes, so this size never
				// overflows; the result is trimmed to cnt below.
				res = new byte[b.length * 3];
				for (int n = 0, bytesLength = b.length; n < bytesLength; n++) {
					if (b[n] == ' ') {
						res[cnt++] = '%';
						res[cnt++] = '2';
						res[cnt++] = '0';
					} else if (b[n] >= 97 && b[n] <= 122) {
						res[cnt++] = b[n];
					} else if (b[n] >= 65 && b[n] <= 90) {
						res[cnt++] = b[n];
					} else if (b[n] >= 48 && b[n] <= 57) {
						res[cnt++] = b[n];
					} else if (b[n] == '-' || b[n] == '_' || b[n] == '.' || b[n] == '*') {
						res[cnt++] = b[n];
					} else {
						res[cnt++] = '%';
						byte b1;
						// Other bytes become '%' plus two uppercase hex digits of the unsigned
						// byte. E.g. "é" is UTF-8 0xC3 0xA9: the high nibble 12 gives 'C' and the
						// low nibble 3 gives '3', yielding "%C3%A9".
						if ((b1 = (byte) ((b[n] & 240) >> 4)) >= 10) {
							res[cnt++] = (byte) (b1 + 65 - 10);
						} else {
							res[cnt++] = (byte) (b1 + 48);
						}
						if ((b1 = (byte) (b[n] & 15)) >= 10) {
							res[cnt++] = (byte) (b1 + 65 - 10);
						} else {
							res[cnt++] = (byte) (b1 + 48);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// return data
		byte[] ret = new byte[cnt];
		// Empty or null text gives a zero-length array, so the key or value part is simply empty.
		System.arraycopy(res, 0, ret, 0, cnt);
		return ret;

	}

	/**
	 * UrlEncode a text string.
	 * @param text
	 * @return
	 */
	private static byte[] urlEncodeStream(String text) {

		ByteArrayOutputStream os = null;
		byte[] b = null;
		byte[] res = new byte[0];

		// url-encode text
		if (text != null && text.length() > 0) {
			try {
				os = new ByteArrayOutputStream(256);
				b = text.getBytes("UTF-8");
				for (int n = 0, bytesLength = b.length; n < bytesLength; n++) {
					// Same mapping as urlEncodeArray, writing to a growing stream instead of a
					// presized array.
					if (b[n] == ' ') {
						os.write('%');
						os.write('2');
						os.write('0');
					} else if (b[n] >= 97 && b[n] <= 122) {
						os.write(b[n]);
					} else if (b[n] >= 65 && b[n] <= 90) {
						os.write(b[n]);
					} else if (b[n] >= 48 && b[n] <= 57) {
						os.write(b[n]);
					} else if (b[n] == '-' || b[n] == '_' || b[n] == '.' || b[n] == '*') {
						os.write(b[n]);
					} else {
						os.write('%');
						byte b1;
						if ((b1 = (byte) ((b[n] & 240) >> 4)) >= 10) {
							os.write((byte) (b1 + 65 - 10));
						} else {
							os.write((byte) (b1 + 48));
						}
						if ((b1 = (byte) (b[n] & 15)) >= 10) {
							os.write((byte) (b1 + 65 - 10));
						} else {
							os.write((byte) (b1 + 48));
						}
					}
				}
				res = os.toByteArray();
			} catch (Exception ex) {
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException ex) {
				}
			}
		}

		// return data
		return res;

	}

	/**
	 * UrlDecode a byte array in place.
	 * @param b
	 * @return
	 */
	public static String urlDecodeBytes(byte[] b) {
		if (b == null) return null;
		int len = b.length;
		int i = 0;
		int j = 0;
		byte c;
		while (i < len) {
			// Decodes into the same array: the write index j never passes the read index i,
			// because each escape consumes three bytes and emits one.
			if ((c = b[i++]) == '+') {
				c = ' ';
			} else if (c == '%') {
				// "%20" is handled as a space directly; any other escape is built from its two hex
				// digits, e.g. "%41" becomes 'A'.
				if (b[i] != '2' || b[i + 1] != '0') {
					c = (byte) ((hexDigitValue(b[i++]) << 4) + hexDigitValue(b[i++]));
				} else {
					i += 2;
					c = ' ';
				}
			}
			b[j++] = c;
		}
		try {
			// Only the first j decoded bytes form the string; the tail of the array still holds
			// leftover input.
			return new String(b, 0, j, "UTF-8");
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Get the value of a hex digit.
	 * @param c
	 * @return
	 */
	private static byte hexDigitValue(byte c) {
		if (c >= '0' && c <= '9') {
			return (byte) (c - '0');
		} else if (c >= 'a' && c <= 'f') {
			return (byte) (c - 'a' + 10);
		} else if (c >= 'A' && c <= 'F') {
			return (byte) (c - 'A' + 10);
		}
		// Characters that are not hex digits count as 0, so decoding never fails on them.
		return 0;
	}

	/**
	 * Parse parameters into name-value pair.
	 * @param s
	 * @return
	 */
	public static Vector parseParams(String s) {

		Vector vec = new Vector();
		if (s != null && s.length() > 0) {
			String pairs[] = splitString(s, ";");
			for (int n = 0; n < pairs.length; n++) {
				String keyValue[] = splitString(pairs[n], "=");
				// Only pieces with exactly one '=' are kept; names stay as written and only values
				// are decoded. E.g. "a=1;b;c=x%20y" yields a="1" and c="x y".
				if (keyValue.length == 2) {
					vec.addElement(new NameValuePair(keyValue[0], urlDecodeText(keyValue[1])));
				}
			}
		}
		return vec;

	}

	/**
	 * Join parameters into a name-value string.
	 * @param vec
	 * @return
	 */
	public static String joinParams(Vector vec) {

		String ret = null;
		// Returns null, not "", for a null or empty vector. Values are encoded with UrlEncoder and
		// names are written unencoded.
		if (vec != null && vec.size() > 0) {
			ret = "";
			NameValuePair nvp;
			for (int n = 0; n < vec.size(); n++) {
				nvp = (NameValuePair) vec.elementAt(n);
				if (ret.length() > 0) {
					ret = ret + ";";
				}
				try {
					ret = ret + nvp.getName() + "=" + UrlEncoder.encode(nvp.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException ex) {
				}
			}
		}
		return ret;

	}

	/**
	 * Add parameter to name-value string.
	 * @param s
	 * @return
	 */
	public static String addParam(String s, String name, String value) {
		// An existing pair with the same name is not replaced, so the result can hold duplicates;
		// applyBrandEntries would then apply both in order.
		Vector vec;

		// parse existing
		vec = parseParams(s);

		// add new parameter to vector
		vec.addElement(new NameValuePair(name, value));

		// join back into s
		return joinParams(vec);

	}

	/**
	 * Split a string.
	 * @param s
	 * @param tok
	 * @return
	 */
	public static String[] splitString(String s, String tok) {

		Vector vec = new Vector();
		int startPos;
		String lastPart = s;
		// Empty pieces are kept: "a;;b" gives {"a","","b"}, a trailing ";" adds a final "", and an
		// empty input gives one "".
		while ((startPos = lastPart.indexOf(tok)) >= 0) {
			vec.addElement(lastPart.substring(0, startPos));
			lastPart = lastPart.substring(startPos + tok.length());
		}
		vec.addElement(lastPart);
		String ret[] = new String[vec.size()];
		if (vec.size() > 0) {
			for (int n = 0; n < vec.size(); n++) {
				ret[n] = (String) vec.elementAt(n);
			}
		}
		return ret;

	}

	/**
	 * UrlDecode a text string.
	 * @param text
	 * @return
	 */
	public static String urlDecodeText(String text) {

		ByteArrayOutputStream os = new ByteArrayOutputStream(text.length());
		for (int n = 0; n < text.length(); n++) {
			char c;
			if ((c = text.charAt(n)) == '+') {
				os.write(' ');
			} else if (c == '%') {
				// Each "%XX" becomes one byte, so multi-byte UTF-8 sequences are rebuilt before
				// the string is decoded below.
				os.write((char) ((Character.digit(text.charAt(++n), 16) << 4) + Character.digit(text.charAt(++n), 16)));
			} else {
				os.write(c);
			}
		}
		try {
			return new String(os.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		// Used only if UTF-8 is not supported, in which case the platform default encoding is
		// used.
		return os.toString();

	}

}
