/*
 * Singleton over the APP_LICENCE record store. Every getter reads record 1 and deserializes a
 * fresh LicenceState, and every setter reads, changes and rewrites it, so nothing is cached
 * between calls. The five fields are stored as UTF strings in a fixed order: max uses, used count,
 * purchased, blocked and carrier code. serialize and deserialize must keep that order in step.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Keeps the licence state in record 1, XOR-masked with a fixed key.
public class LicenceStore {
    private static LicenceStore instance;
    private RecordStore recordStore;

    /**
     * Opens the store, creating it if absent, and adds a record built from a default LicenceState.
     * Every later read and write targets record id 1.
     */
    private LicenceStore() {
        try {
            this.recordStore = RecordStore.openRecordStore("APP_LICENCE", true);
            LicenceState state = new LicenceState(this);
            try {
                byte[] serialized = this.serialize(state);
                byte[] encrypted = ByteUtil.xorBytes(serialized, ByteUtil.toByte(1234));
                this.recordStore.addRecord(encrypted, 0, encrypted.length);
            } catch (IOException iOException) {
            }
        } catch (RecordStoreException recordStoreException) {
            System.out.println("Unable to create/open RMS.");
        }
    }

    /**
     * Creates the single shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static LicenceStore getInstance() {
        if (instance == null) {
            instance = new LicenceStore();
        }
        return instance;
    }

    /**
     * The mask byte must be the same here, in the constructor and in loadState, or stored records
     * won't decode.
     */
    private byte getRecordKey() {
        return ByteUtil.toByte(1234);
    }

    /**
     * persist copies only the five serialized fields, so markChanged has a lasting effect only if
     * it alters one of them.
     */
    public void saveState() {
        LicenceState state = this.loadState();
        LicenceState.markChanged(state);
        this.persist(state);
    }

    public int getMaxUses() {
        LicenceState state = this.loadState();
        return LicenceState.getMaxUses(state);
    }

    public boolean isPurchased() {
        return this.loadState().isPurchased();
    }

    public boolean isBlocked() {
        return this.loadState().isBlocked();
    }

    public int getUsedCount() {
        LicenceState state = this.loadState();
        return state.getUsedCount();
    }

    public String getCarrierCode() {
        LicenceState state = this.loadState();
        return LicenceState.getCarrierCode(state);
    }

    public void setUsed(int usedCount) {
        LicenceState state = this.loadState();
        LicenceState.setUsed(state, usedCount);
        this.persist(state);
    }

    public void setQuota(int quota) {
        LicenceState state = this.loadState();
        LicenceState.setQuota(state, quota);
        this.persist(state);
    }

    public void setBlocked(boolean blocked) {
        LicenceState state = this.loadState();
        LicenceState.setBlocked(state, blocked);
        this.persist(state);
    }

    /**
     * Sets purchased and stores the carrier code in a single write.
     */
    public void markPurchased(String carrierCode) {
        LicenceState state = this.loadState();
        LicenceState.setPurchased(state, true);
        LicenceState.setCarrierCode(state, carrierCode);
        this.persist(state);
    }

    /**
     * Rebuilds a LicenceState from the five fields, masks its bytes and overwrites record 1. Store
     * and I/O errors are caught and ignored, leaving the previous record as it was.
     */
    private void persist(LicenceState state) {
        try {
            LicenceState current = new LicenceState(this, LicenceState.getMaxUses(state), LicenceState.getUsed(state), LicenceState.getPurchased(state), LicenceState.getBlocked(state), LicenceState.getCarrierCode(state));
            byte[] serialized = this.serialize(current);
            byte[] encrypted = ByteUtil.xorBytes(serialized, this.getRecordKey());
            this.recordStore.setRecord(1, encrypted, 0, encrypted.length);
        } catch (RecordStoreException recordStoreException) {
        } catch (IOException iOException) {
        }
    }

    /**
     * Returns null when the record can't be read. Callers that chain a call onto the result, such
     * as isPurchased or isBlocked, need a readable record.
     */
    public LicenceState loadState() {
        try {
            byte[] data = this.recordStore.getRecord(1);
            byte[] decrypted = ByteUtil.xorBytes(data, ByteUtil.toByte(1234));
            LicenceState licenceState = this.deserialize(decrypted);
            return licenceState;
        } catch (IOException e) {
            System.out.println("IOException");
            LicenceState licenceState = null;
            return licenceState;
        } catch (RecordStoreException e) {
            System.out.println("RecordStoreException");
            LicenceState state = null;
            return state;
        }
    }

    /**
     * Numbers and booleans are written as text. Each writeUTF adds a two-byte length prefix, so
     * max uses 5 is stored as 00 01 35.
     */
    private byte[] serialize(LicenceState state) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeUTF(String.valueOf(LicenceState.getMaxUses(state)));
        dos.writeUTF(String.valueOf(LicenceState.getUsed(state)));
        dos.writeUTF(String.valueOf(LicenceState.getPurchased(state)));
        dos.writeUTF(String.valueOf(LicenceState.getBlocked(state)));
        dos.writeUTF(LicenceState.getCarrierCode(state));
        return out.toByteArray();
    }

    /**
     * Fields are read back in the order serialize wrote them, and the numbers are parsed from
     * their decimal text.
     */
    private LicenceState deserialize(byte[] data) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        int maxUses = Integer.parseInt(dis.readUTF());
        int used = Integer.parseInt(dis.readUTF());
        boolean purchased = BoolParser.parse(dis.readUTF());
        boolean blocked = BoolParser.parse(dis.readUTF());
        String carrierCode = dis.readUTF();
        LicenceState state = new LicenceState(this, maxUses, used, purchased, blocked, carrierCode);
        return state;
    }
}
