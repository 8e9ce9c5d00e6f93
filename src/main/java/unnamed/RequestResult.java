package unnamed;

// The registration server's answer: 0 blocked, 1 bought, 2 trial, with its texts.
public class RequestResult {
    /**
     * Expected to be 0, 1 or 2; no other value is rejected here.
     */
    int type;
    /**
     * Texts start empty, so unset ones read "" rather than null; only region can be null.
     */
    String code = "";
    String title = "";
    String subtitle = "";
    String[] region;
    String message = "";
    String buttonLabel = "";

    public int getType() {
        return this.type;
    }

    // Blocked: the text to show; bought: the carrier code.
    public String getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    // As RegionParser.parse answers, or null.
    public String[] getRegion() {
        return this.region;
    }

    public String getMessage() {
        return this.message;
    }

    public String getButtonLabel() {
        return this.buttonLabel;
    }
}
