package app.core;

/** A sequence of code points, read by index. */
public interface CharKey {
    int codeAt(int index);
}
