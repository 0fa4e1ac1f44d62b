package app.core;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

/**
 * The emoji typeface with the metadata list read from it.
 */
public final class MetadataRepository {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public MetadataRepository(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
