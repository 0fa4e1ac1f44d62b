/*
 * Turns token callbacks into a result for a ResponseCallback. A token with status 4 that the
 * filter does not reject becomes a TokenEntry set as the result, and an exception is passed on as
 * the failure.
 */
package app.core;

public final class TokenEventHandler implements TokenCallback {
    public final ResponseCallback sink;
    public final TokenFilter filter;

    public TokenEventHandler(TokenFilter filter, ResponseCallback sink) {
        this.filter = filter;
        this.sink = sink;
    }

    @Override
    public final boolean onToken(Token token) {
        if (token.status == 4 && !this.filter.rejects(token)) {
            String value = token.value;
            if (value == null) {
                throw new NullPointerException("Null token");
            }
            long expiresIn = token.expiresIn;
            long createdAt = token.createdAt;
            TokenEntry entry = new TokenEntry(value, expiresIn, createdAt);
            this.sink.setResult(entry);
            return true;
        }
        // Any other status, or a rejected token, returns false and leaves the sink untouched.
        return false;
    }

    @Override
    public final boolean onException(Exception exception) {
        this.sink.setException(exception);
        return true;
    }
}
