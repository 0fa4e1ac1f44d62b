package app.core;

/**
 * Declares no members of its own beyond those of BaseMarker.
 */
public interface LifecycleMarker extends BaseMarker {
}
