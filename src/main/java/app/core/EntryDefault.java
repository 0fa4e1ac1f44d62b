package app.core;

/** The default value of a map entry's value, such as a message's default instance. */
public interface EntryDefault {
}
