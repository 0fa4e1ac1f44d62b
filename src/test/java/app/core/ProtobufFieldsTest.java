package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ProtobufFieldsTest {

    /** A message whose body is the single byte 0x2A. */
    static final class OneByte extends GeneratedLiteMessage {
        @Override
        public void writeTo(CodedWriter writer) throws IOException {
            writer.writeByte((byte) 0x2A);
        }
    }

    private static byte[] write(FieldType type, int field, Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExtensionMessage.writeField(new CodedWriter(out), type, field, value);
        return out.toByteArray();
    }

    @Test
    public void writeFieldWritesTagAndWireValue() throws IOException {
        assertArrayEquals(new byte[]{0x08, 0x01}, write(FieldType.SINT32, 1, -1));
        assertArrayEquals(new byte[]{0x12, 0x02, 'h', 'i'}, write(FieldType.STRING, 2, "hi"));
        assertArrayEquals(new byte[]{0x22, 0x03, 1, 2, 3}, write(FieldType.BYTES, 4, new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{0x2B, 0x2A, 0x2C}, write(FieldType.GROUP, 5, new OneByte()));
        assertArrayEquals(new byte[]{0x32, 0x01, 0x2A}, write(FieldType.MESSAGE, 6, new OneByte()));
        assertArrayEquals(new byte[]{0x09, 0, 0, 0, 0, 0, 0, (byte) 0xF0, 0x3F}, write(FieldType.DOUBLE, 1, 1.0));
        assertEquals(11, write(FieldType.INT32, 1, -1).length);
        assertEquals(6, write(FieldType.UINT32, 1, -1).length);
    }

    @Test
    public void computeFieldSizeMatchesTheBytesWritten() throws IOException {
        Object[][] cases = {
                {FieldType.INT32, FieldType.STRING, 1, "abc", 7},
                {FieldType.INT32, FieldType.BOOL, -1, true, 13},
                {FieldType.SINT64, FieldType.BYTES, -1L, new ByteString(new byte[300]), 305},
                {FieldType.UINT32, FieldType.MESSAGE, 300, new OneByte(), 6},
                {FieldType.GROUP, FieldType.FIXED32, new OneByte(), 5, 8},
        };
        for (Object[] c : cases) {
            FieldSizer sizer = new FieldSizer((FieldType) c[0], (FieldType) c[1], null);
            int size = FieldSizer.computeFieldSize(sizer.metadata, c[2], c[3]);
            assertEquals(c[4], size);
            assertEquals(write((FieldType) c[0], 1, c[2]).length + write((FieldType) c[1], 2, c[3]).length, size);
        }
    }

    @Test
    public void extensionMessageFreezesAndClonesOnlyAnEmptySet() {
        ExtensionMessage first = new ExtensionMessage();
        ExtensionMessage second = new ExtensionMessage();
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        first.makeImmutable();
        assertTrue(first.immutable && first.fields.isImmutable);
        assertSame(Collections.EMPTY_MAP, first.fields.overflowMap);
        Object copy = first.clone();
        assertEquals(first, copy);
        assertNotSame(first, copy);
        assertFalse(((ExtensionMessage) copy).immutable);

        // A stored entry makes makeImmutable and clone fail, and the message stays mutable.
        OneByte nested = new OneByte();
        second.fields.entryList.add(new AbstractMap.SimpleEntry<>("ext", nested));
        assertThrows(ClassCastException.class, second::makeImmutable);
        assertFalse(second.immutable);
        assertTrue(nested.immutable);
        assertThrows(ClassCastException.class, second::clone);
        assertFalse(first.equals(second));
    }

    @Test
    public void fieldInfoParserReadsTheSyntaxFlags() {
        String[] infos = {"\u0001", "\u0000", "\u0004"};
        for (int i = 0; i < infos.length; i++) {
            assertEquals(i + 1, new FieldInfoParser(new OneByte(), infos[i], null).getFieldType());
        }
        assertEquals(0x3801, new FieldInfoParser(null, "\uD801\u0001", null).flags);
    }

    @Test
    public void heartBeatResultComparesAndPrintsItsValues() {
        ArrayList<String> dates = new ArrayList<>(List.of("2024-01-01"));
        HeartBeatResult result = new HeartBeatResult("ua/1", dates);
        assertEquals(result, new HeartBeatResult("ua/1", new ArrayList<>(dates)));
        assertEquals(result.hashCode(), new HeartBeatResult("ua/1", new ArrayList<>(dates)).hashCode());
        assertFalse(result.equals(new HeartBeatResult("ua/2", dates)));
        assertEquals("HeartBeatResult{userAgent=ua/1, usedDates=[2024-01-01]}", result.toString());
        assertEquals("Null userAgent", assertThrows(NullPointerException.class, () -> new HeartBeatResult(null, dates)).getMessage());
    }
}
