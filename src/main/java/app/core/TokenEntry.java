package app.core;

import java.util.Objects;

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

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TokenEntry)) {
            return false;
        }
        TokenEntry entry = (TokenEntry) other;
        return token.equals(entry.token) && expiresIn == entry.expiresIn && createdAt == entry.createdAt;
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, expiresIn, createdAt);
    }
}
