package unnamed;

/**
 * A request kind of the lookup client: its key (the request's op) and priority.
 */
public final class Setting {
    private String key;
    private int priority;

    /**
     * Both fields are set only here; no setter changes them afterwards.
     */
    public Setting(String key, int priority) {
        this.key = key;
        this.priority = priority;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getKey() {
        return this.key;
    }
}
