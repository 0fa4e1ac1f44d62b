package app.core;

/**
 * The pending result of a DRM license request, handed to the license helper stand-in by
 * TaskRunner 22.
 */
public interface DrmLicenseCallback {
}
