package app.core;

/** The interceptor a context holds under ContextKeys.INTERCEPTOR. */
public interface ContextInterceptor extends InterceptorElement {
}
