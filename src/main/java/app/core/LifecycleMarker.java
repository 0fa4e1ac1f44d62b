package app.core;

/**
 * Declares no members of its own beyond those of Marker.
 */
public interface LifecycleMarker extends Marker {
}
