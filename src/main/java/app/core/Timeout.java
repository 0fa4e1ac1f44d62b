package app.core;

/** The time limit of a stream; NONE sets no limit. */
public class Timeout {
    public static final Timeout NONE = new Timeout();
}
