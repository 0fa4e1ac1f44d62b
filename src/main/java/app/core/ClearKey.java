package app.core;

/** One ClearKey pair as lowercase hex: key id and key. */
public final class ClearKey {
    public final String kidHex;
    public final String keyHex;

    public ClearKey(String kidHex, String keyHex) {
        this.kidHex = kidHex;
        this.keyHex = keyHex;
    }
}
