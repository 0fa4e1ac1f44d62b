/*
 * Completes a CompletableFuture through the DeferredCallback methods. Both methods return false
 * once the future is already done, so only the first value or failure is kept.
 */
package app.core;

import java.util.concurrent.CompletableFuture;

/** A future completed through DeferredCallback. */
public final class DeferredResult extends CompletableFuture<Object> implements DeferredCallback {
    @Override
    public boolean set(Object value) {
        return complete(value);
    }

    @Override
    public boolean setException(Throwable failure) {
        return completeExceptionally(failure);
    }
}
