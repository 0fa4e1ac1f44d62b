package app.core;

/** A token handed to its waiter: value, lifetime and creation time. */
public final class TokenEntry {
    public final String token;
    public final long expiresIn;
    public final long createdAt;

    public TokenEntry(String token, long expiresIn, long createdAt) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.createdAt = createdAt;
    }
}
