package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The app's settings record, kept in the record store: terms accepted, caller-ID question
 * answered, caller ID on, a caller-ID notice not yet delivered, status; plus the search options
 * and request settings the lookup client reads.
 */
public final class SaveSlot {
    /**
     * Key of the single settings record; renaming it leaves earlier saved settings unread, so all
     * start at defaults.
     */
    private static final String RECORD = "callbook-settings";

    private String appId;
    private String host;
    private boolean accepted;
    private boolean answered;
    private boolean callerId;
    /** A caller-ID notice the lookup server has not yet received (Notifier sets and clears it). */
    boolean pendingNotice;
    /**
     * Default when no record exists or reading stops before the status string.
     */
    private String status = "1";

    /**
     * These search options are never written by apply(), so each new SaveSlot starts without them.
     */
    String query;
    private boolean exact;
    private Attribute attribute;

    public SaveSlot(String appId, String host) {
        this.appId = appId;
        this.host = host;
        try {
            // A missing record keeps every default; if reading fails part-way, fields read before
            // the failure keep their values and the rest stay default.
            byte[] data = RecordStorage.loadRecord(RECORD);
            if (data != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                this.accepted = in.readBoolean();
                this.answered = in.readBoolean();
                this.callerId = in.readBoolean();
                this.pendingNotice = in.readBoolean();
                this.status = in.readUTF();
            }
        } catch (Exception ex) {
        }
    }

    /** Saves the record. */
    public final void apply() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Must match the constructor's read order, four booleans then the status; change both
            // together or stored records load into the wrong fields.
            out.writeBoolean(this.accepted);
            out.writeBoolean(this.answered);
            out.writeBoolean(this.callerId);
            out.writeBoolean(this.pendingNotice);
            out.writeUTF(this.status);
            out.flush();
            byte[] data = bytes.toByteArray();
            // Failures are ignored, so the settings then exist only in memory.
            RecordStorage.saveRecord(data, 0, data.length, RECORD);
        } catch (Exception ex) {
        }
    }

    /** Terms accepted. */
    public final void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public final boolean isAccepted() {
        return this.accepted;
    }

    /** Caller-ID question answered. */
    public final void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public final boolean isAnswered() {
        return this.answered;
    }

    /** Caller ID on. */
    public final void setCallerIdOn(boolean callerId) {
        this.callerId = callerId;
    }

    public final boolean isCallerIdOn() {
        return this.callerId;
    }

    public final boolean hasPendingNotice() {
        return this.pendingNotice;
    }

    /** How long the caller-ID countdown waits for the server, in ms. */
    public final int getDelay() {
        return 10000;
    }

    /** "0" holds the app before start-up and sends NoticeRequest's request instead. */
    public final String getStatus() {
        return this.status;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setExact(boolean exact) {
        this.exact = exact;
    }

    public final void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    /** Most entries a search asks for. */
    public final String getLimit() {
        return "20";
    }

    public final String getSortOrder() {
        return "name";
    }

    public final String getFilter() {
        return this.exact ? "exact" : "contains";
    }

    public final Boolean isWholeWord() {
        // Mirrors getFilter: exact gives TRUE with "exact", otherwise FALSE with "contains".
        return this.exact ? Boolean.TRUE : Boolean.FALSE;
    }

    public final int getScope() {
        // 0 without an attribute, 1 with any attribute.
        return this.attribute == null ? 0 : 1;
    }

    /** The request kind of a search. */
    public final Setting getSetting(String name) {
        return new Setting(name, 1);
    }

    /** The request kind NoticeRequest sends: the caller-ID notice unless a name is given. */
    public final Setting findSetting(String name) {
        // An empty name selects "notify"; a null name throws NullPointerException.
        return new Setting(name.length() > 0 ? name : "notify", 0);
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getRequestType() {
        return "POST";
    }

    public final boolean isSecure() {
        return false;
    }

    /** Request timeout in ms, as runLoop applies it. */
    public final int getTimeout() {
        // 120000 ms is two minutes.
        return 120000;
    }
}
