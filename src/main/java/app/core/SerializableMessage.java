package app.core;

/** A message used as a map-entry key or value. */
public interface SerializableMessage extends MessageLite {
}
