package unnamed;

// Text of the blocked screen for a region the app does not serve:
// primary = the exit button's label, secondary = the message.
public class CallerIdScreenFactory {
    private String primary;
    private String secondary;

    public static CallerIdScreenFactory create(String title, String[] region) {
        CallerIdScreenFactory texts = new CallerIdScreenFactory();
        String where = "your region";
        // Only the first region field names the place; a null array or an empty first field keeps
        // the generic wording.
        if (region != null && region[0].length() > 0) {
            where = region[0];
        }
        texts.primary = "Exit";
        // Example: title "X" with no region gives "X is not available in your region. This copy of
        // the application is blocked."
        texts.secondary = new StringBuffer().append(title).append(" is not available in ").append(where)
                .append(". This copy of the application is blocked.").toString();
        return texts;
    }

    public String getPrimary() {
        return this.primary;
    }

    public String getSecondary() {
        return this.secondary;
    }
}
