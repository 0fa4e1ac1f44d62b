package app.core;

public final class ContextKeys {
    /** Key of the ContextInterceptor element. */
    public static final Object INTERCEPTOR = new Object();

    private ContextKeys() {
    }
}
