package app.core;

public final class TraceNames {
    /**
     * A trace section name, cut to the 127 characters the platform allows.
     */
    public static String sectionName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
