/*
 * Holds one licence record's start count, used count, purchased and blocked flags and carrier
 * code. Most reads and writes go through static methods that take the record as their first
 * argument, and three instance getters read the same fields. Values are stored exactly as given,
 * with no range checks.
 */
package unnamed;

// One licence record: starts counted (maxUses), quota used, bought, blocked, carrier code.
public class LicenceState {
    private int maxUses;
    private int used;
    private boolean purchased;
    private boolean blocked;
    private String carrierCode;

    public LicenceState(LicenceStore store) {
        // Defaults are zero starts, zero used, neither purchased nor blocked, and an empty carrier
        // code.
        this(store, 0, 0, false, false, "");
    }

    public LicenceState(LicenceStore store, int maxUses, int used, boolean purchased, boolean blocked, String carrierCode) {
        this.maxUses = maxUses;
        this.used = used;
        this.purchased = purchased;
        this.blocked = blocked;
        this.carrierCode = carrierCode;
    }

    // Counts one more start of the app.
    public static void markChanged(LicenceState state) {
        // Plain increment with no upper bound, so at Integer.MAX_VALUE the count wraps to a
        // negative number.
        state.maxUses++;
    }

    public static int getMaxUses(LicenceState state) {
        return state.maxUses;
    }

    public static int getUsed(LicenceState state) {
        return state.used;
    }

    public static boolean getPurchased(LicenceState state) {
        return state.purchased;
    }

    public static boolean getBlocked(LicenceState state) {
        return state.blocked;
    }

    public static String getCarrierCode(LicenceState state) {
        return state.carrierCode;
    }

    public static void setUsed(LicenceState state, int used) {
        state.used = used;
    }

    // Marks the whole quota as used.
    public static void setQuota(LicenceState state, int quota) {
        // Writes the same field as setUsed, so after this call getUsed returns the quota that was
        // passed in.
        state.used = quota;
    }

    public static void setBlocked(LicenceState state, boolean blocked) {
        state.blocked = blocked;
    }

    public static void setPurchased(LicenceState state, boolean purchased) {
        state.purchased = purchased;
    }

    public static void setCarrierCode(LicenceState state, String carrierCode) {
        state.carrierCode = carrierCode;
    }

    /**
     * Instance counterparts of getPurchased, getBlocked and getUsed, reading the same fields.
     */
    public boolean isPurchased() {
        return this.purchased;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    public int getUsedCount() {
        return this.used;
    }
}
