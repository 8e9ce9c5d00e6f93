/*
 * Exercises the licence record and the trial limits inside a started emulator. Setup reaches
 * LicenceStore's record store by reflection and keeps a copy of record 1, and teardown writes that
 * copy back before stopping, so each test may overwrite the record freely. The helpers raw and put
 * read and write record 1 in one layout: five UTF strings, XOR-masked byte by byte. With them a
 * test can check what the store wrote, or plant a state and have StartScreen reload it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** LicenceStore's masked record and StartScreen's trial rules at their edges, on the running program. */
public class LicenceRecordTest {
    private RecordStore store;
    private byte[] saved;
    private StartScreen app;

    @Before
    public void startInTrial() throws Exception {
        Emu.start(null, null);
        app = (StartScreen) Emu.midlet();
        // The record store is a private field, so it is read by reflection; every test here works
        // on record 1.
        Field field = LicenceStore.class.getDeclaredField("recordStore");
        field.setAccessible(true);
        store = (RecordStore) field.get(LicenceStore.getInstance());
        saved = store.getRecord(1);
    }

    @After
    public void restore() throws Exception {
        store.setRecord(1, saved, 0, saved.length);
        Emu.stop();
    }

    /** Record 1 decoded: starts, quota used, purchased, blocked, carrier code. */
    private String[] raw() throws Exception {
        byte[] data = store.getRecord(1);
        for (int i = 0; i < data.length; i++) {
            // The mask is an XOR with one fixed byte, so the same loop both masks and unmasks.
            data[i] ^= (byte) 1234;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        return new String[] {in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF()};
    }

    private void put(int starts, int quotaUsed) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(String.valueOf(starts));
        out.writeUTF(String.valueOf(quotaUsed));
        // Purchased and blocked are written as the string false and the carrier code as an empty
        // string, in the order raw reads them back.
        out.writeUTF("false");
        out.writeUTF("false");
        out.writeUTF("");
        byte[] data = bytes.toByteArray();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) 1234;
        }
        store.setRecord(1, data, 0, data.length);
    }

    private boolean allowedAfterLoad() throws Exception {
        // loadUsageState is private; invoking it makes the app re-read the record just planted by
        // put, so isAllowed reflects that state.
        Method load = StartScreen.class.getDeclaredMethod("loadUsageState");
        load.setAccessible(true);
        load.invoke(app);
        return app.isAllowed();
    }

    @Test
    public void recordIsMaskedAndKeepsEveryField() throws Exception {
        LicenceStore licence = LicenceStore.getInstance();
        int starts = licence.getMaxUses();
        // saveState counts one start, so the first field is expected to be the earlier getMaxUses
        // plus one.
        licence.saveState();
        licence.setUsed(42);
        licence.setBlocked(true);
        licence.markPurchased("CARRIER-7");
        // Read as Latin-1 text, the stored bytes must not contain the carrier code or the word
        // true in plain form.
        String stored = new String(store.getRecord(1), "ISO-8859-1");
        assertFalse(stored.contains("CARRIER-7") || stored.contains("true"));
        String[] fields = raw();
        assertEquals(String.valueOf(starts + 1), fields[0]);
        assertEquals("42", fields[1]);
        assertEquals("true", fields[2]);
        assertEquals("true", fields[3]);
        assertEquals("CARRIER-7", fields[4]);
        assertTrue(licence.isPurchased() && licence.isBlocked());
        assertEquals(42, licence.getUsedCount());
        assertEquals("CARRIER-7", licence.getCarrierCode());
        // setQuota also moves the value getUsedCount returns, here to 600.
        licence.setQuota(600);
        assertEquals(600, licence.getUsedCount());
    }

    @Test
    public void trialRulesAtTheirEdges() throws Exception {
        SettingsStore settings = SettingsStore.getInstance();
        int limit = settings.getUsageLimit();
        int quota = settings.getQuota();
        // With limit - 1 starts and quota - 1 seconds used the app is still allowed; reaching
        // either limit, as the next two cases plant, refuses it.
        put(limit - 1, quota - 1);
        assertTrue("last start, last second", allowedAfterLoad());
        put(limit, 0);
        assertFalse("all starts used", allowedAfterLoad());
        app.startWorker();                                   // Start at the limit: no use counted, app not opened
        assertEquals(limit, LicenceStore.getInstance().getMaxUses());
        assertTrue(Emu.current() instanceof Canvas2);
        put(0, quota);
        assertFalse("quota used up", allowedAfterLoad());

        put(0, quota - 10);                                  // while running: ten seconds left is still enough
        assertTrue(allowedAfterLoad());
        app.updateUsageState();
        assertTrue(app.isAllowed());
        put(0, quota - 9);                                   // nine is too little: the quota is closed for good
        app.updateUsageState();
        assertFalse(app.isAllowed());
        // Closing the quota is stored by raising the used count from quota - 9 to the full quota.
        assertEquals(quota, LicenceStore.getInstance().getUsedCount());
    }
}
