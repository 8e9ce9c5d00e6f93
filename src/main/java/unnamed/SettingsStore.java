/*
 * Keeps the install time of the first start and the trial's fixed terms. The first getInstance
 * opens the APP_SETTINGS record store, creating it if needed. An empty store gets the current time
 * as its only record. Otherwise that record is read back, so every later start sees the same
 * install time.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The trial's fixed terms and the install time, kept in RMS from the first start.
public class SettingsStore {
    private static final int USAGE_LIMIT = 10;   // starts allowed in trial
    private static final int QUOTA = 600;        // seconds of use allowed in trial
    private static final int APP_ID = 125;       // the app's id at the registration server

    private static SettingsStore instance;
    /**
     * Whole seconds since the epoch. Stays 0 when the record store cannot be opened.
     */
    private int installTime;

    private SettingsStore() {
        try {
            RecordStore store = RecordStore.openRecordStore("APP_SETTINGS", true);
            if (store.getNumRecords() == 0) {
                // Milliseconds divided by 1000 and truncated, so 5,250 ms is stored as 5.
                this.installTime = (int) (System.currentTimeMillis() / 1000L);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                new DataOutputStream(out).writeInt(this.installTime);
                byte[] data = out.toByteArray();
                store.addRecord(data, 0, data.length);
            } else {
                // Record id 1 is the first record added to a new store, the one written on the
                // first start.
                this.installTime = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("Unable to create/open RMS.");
        } catch (IOException e) {
        }
    }

    public static SettingsStore getInstance() {
        // Built on first use. Later calls return the same object and do not read the store again.
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public int getInstallTime() {
        return this.installTime;
    }

    public int getUsageLimit() {
        return USAGE_LIMIT;
    }

    public int getQuota() {
        return QUOTA;
    }

    public int getAppId() {
        return APP_ID;
    }
}
