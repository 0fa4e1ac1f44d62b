package app.core;

/** A function object that knows how many parameters it takes. */
public interface HasArity {
    int getArity();
}
