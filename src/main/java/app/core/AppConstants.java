/*
 * Static application-wide values: the app name, the language, volatile state and build counters,
 * and label tables, including 25 slots of command-label characters.
 */
package app.core;

public final class AppConstants {
    public static final String nullValue = null;
    public static String appName = "Callbook";

    public static volatile int stateFlag;
    public static volatile int buildNumber;
    public static String language = "en";

    public static char[][] commandLabels = new char[25][];
    public static String[] defaultLabels;
    public static String[] fallbackLabels;
}
