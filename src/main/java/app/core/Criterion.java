package app.core;

/**
 * A yes/no test on a value.
 */
public interface Criterion {
    boolean apply(Object input);
}
