package app.core;

/** Supplies the payload stored in a persisted queue. */
public interface PayloadSource {
    Object getPayload(PersistedStringList list);
}
