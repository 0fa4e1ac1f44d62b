package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MetadataReader {
    private static final int META_TAG = 0x6D657461;
    private static final int EMOJI_TAG = 0x456D6A69;

    /**
     * Finds the emoji metadata in an OpenType font: the "Emji" data map of the "meta" table. Returns
     * that data as a buffer of its own; throws IOException when the font has none.
     */
    public static ByteBuffer read(ByteBuffer font) throws IOException {
        ByteBuffer buffer = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        try {
            int tableCount = buffer.getShort(4) & 0xFFFF;
            for (int i = 0; i < tableCount; i++) {
                int record = 12 + 16 * i;
                if (buffer.getInt(record) == META_TAG) {
                    int meta = buffer.getInt(record + 8);
                    int mapCount = buffer.getInt(meta + 12);
                    for (int j = 0; j < mapCount; j++) {
                        int map = meta + 16 + 12 * j;
                        if (buffer.getInt(map) == EMOJI_TAG) {
                            buffer.position(meta + buffer.getInt(map + 4));
                            buffer.limit(buffer.position() + buffer.getInt(map + 8));
                            return buffer.slice();
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            throw new IOException("Cannot read metadata.", e);
        }
        throw new IOException("Cannot read metadata.");
    }
}
