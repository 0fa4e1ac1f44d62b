package app.core;

/** An installation token as stored: status 4 means registered. Times are in seconds. */
public final class Token {
    public final int status;
    public final String value;
    public final long expiresIn;
    public final long createdAt;

    public Token(int status, String value, long expiresIn, long createdAt) {
        this.status = status;
        this.value = value;
        this.expiresIn = expiresIn;
        this.createdAt = createdAt;
    }
}
