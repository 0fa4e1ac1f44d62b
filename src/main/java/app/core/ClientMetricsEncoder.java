/*
 * Writes a DroppedEventsInfo into an EncoderSink as two tagged fields: the dropped-event count
 * under tag 1 and the reason under tag 3. Both field descriptors are built once, in the static
 * block, before INSTANCE can be used.
 */
package app.core;

import java.io.IOException;
import java.util.HashMap;

public final class ClientMetricsEncoder implements ValueEncoder {
    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();
    public static final FieldSpec eventsDroppedCountField;
    public static final FieldSpec reasonField;

    static {
        HashMap countTags = MapUtils.mapOf(ProtoTag.class, new ProtoTagValue(1));
        eventsDroppedCountField = new FieldSpec("eventsDroppedCount", MapUtils.unmodifiable(countTags));
        HashMap reasonTags = MapUtils.mapOf(ProtoTag.class, new ProtoTagValue(3));
        reasonField = new FieldSpec("reason", MapUtils.unmodifiable(reasonTags));
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // Both arguments are cast without checks, so any other value or context type fails with
        // ClassCastException.
        DroppedEventsInfo droppedEvents = (DroppedEventsInfo) value;
        EncoderSink sink = (EncoderSink) context;
        sink.addNumber(eventsDroppedCountField, droppedEvents.droppedCount);
        sink.addObject(reasonField, droppedEvents.reason);
    }
}
