/*
 * Computes how many bytes one map entry takes when its key is written as field 1 and its value as
 * field 2, each with its own tag. The constructor only packs the key type, value type and default
 * into a MapEntryMetadata. The static computeFieldSize reads the types back from such metadata, so
 * it needs no FieldSizer instance. Each side is sized by a switch on its field type's ordinal, and
 * the two tagged sizes are added.
 */
package app.core;

/**
 * Holds the key and value types of a map entry and computes the serialized size of a key/value
 * pair.
 */
public final class FieldSizer {

  /**
   * Built once in the constructor; computeFieldSize takes metadata as an argument rather than
   * reading this field.
   */
  public final MapEntryMetadata metadata;

  public final Object defaultValue;

  public FieldSizer(FieldType keyType, FieldType valueType, EntryDefault defaultValue) {
    metadata =
        new MapEntryMetadata(
            keyType,
            valueType,
            defaultValue,
            9);
    this.defaultValue = defaultValue;
  }

  /**
   * Compute the size of a key/value pair.
   *
   * @param metadata The entry metadata holding the key and value field types.
   * @param key The key, boxed as the key type's Java type.
   * @param value The value, boxed as the value type's Java type.
   * @return The size of the tagged key plus the tagged value
   */
  public static int computeFieldSize(MapEntryMetadata metadata, Object key, Object value) {
    FieldType keyType = metadata.keyType;
    int version = ExtensionMessage.DEFAULT_VALUE;
    int valueSize = 1;
    // Field number 1 tags the key and 2 tags the value further down, so the two halves are sized
    // independently and then summed.
    int keyTagSize = CodedWriter.tagSize(1);
    FieldType group = FieldType.GROUP;
    // Groups are written with a start and an end tag
    if (keyType == group) {
      // A group is bracketed by an opening and a closing tag, so its tag cost counts twice; the
      // group body itself is sized by the switch below.
      keyTagSize *= 2;
    }
    int keySize;
    int length;
    int lengthSize;
    switch (keyType.ordinal()) {
      // Fixed-width kinds cast only to check the type: a wrong boxed type throws
      // ClassCastException and null throws NullPointerException, while the size stays constant
      // whatever the value.
      case 0:
        {
          ((Double) key).getClass();
          keySize = 8;
          break;
        }
      case 1:
        {
          ((Float) key).getClass();
          keySize = 4;
          break;
        }
      case 2:
        keySize = CodedWriter.varint64Size((Long) key);
        break;
      case 3:
        keySize = CodedWriter.varint64Size((Long) key);
        break;
      case 4:
        keySize = CodedWriter.varint64Size(((Integer) key).intValue());
        break;
      case 5:
        {
          ((Long) key).getClass();
          keySize = 8;
          break;
        }
      case 6:
        {
          ((Integer) key).getClass();
          keySize = 4;
          break;
        }
      case 7:
        {
          ((Boolean) key).getClass();
          keySize = 1;
          break;
        }
      case 8:
        // Both ByteData and String land in this case: ByteData is counted as its raw size plus a
        // varint32 length prefix, while a String is sized by stringSize.
        if (key instanceof ByteData) {
          length = ((ByteData) key).size();
          lengthSize = CodedWriter.varint32Size(length);
          keySize = length + lengthSize;
          break;
        }
        keySize = CodedWriter.stringSize((String) key);
        break;
      // Case 9 counts only the message bytes with no length prefix, whereas case 10 adds a
      // varint32 prefix of that length.
      case 9:
        keySize = ((MessageImpl) key).serializedSize(null);
        break;
      case 10:
        length = ((MessageImpl) key).serializedSize(null);
        lengthSize = CodedWriter.varint32Size(length);
        keySize = length + lengthSize;
        break;
      case 11:
        if (key instanceof ByteData) {
          length = ((ByteData) key).size();
          lengthSize = CodedWriter.varint32Size(length);
          keySize = length + lengthSize;
          break;
        }
        // Raw byte arrays are accepted as well as ByteData; either way the size is the payload
        // length plus its varint32 length prefix.
        length = ((byte[]) key).length;
        lengthSize = CodedWriter.varint32Size(length);
        keySize = length + lengthSize;
        break;
      case 12:
        keySize = CodedWriter.varint32Size((Integer) key);
        break;
      case 13:
        keySize = CodedWriter.varint64Size(((Integer) key).intValue());
        break;
      case 14:
        {
          ((Integer) key).getClass();
          keySize = 4;
          break;
        }
      case 15:
        {
          ((Long) key).getClass();
          keySize = 8;
          break;
        }
      case 16:
        {
          // ZigZag encoding
          int intValue = (Integer) key;
          // ZigZag maps small magnitudes of either sign to small unsigned numbers: for -1, (-1 >>
          // 31) is -1 and (-1 << 1) is -2, whose XOR is 1; for 1 it gives 0 ^ 2 = 2.
          keySize = CodedWriter.varint32Size(intValue >> 31 ^ intValue << 1);
          break;
        }
      case 17:
        {
          // ZigZag encoding
          long longValue = (Long) key;
          // Same mapping on 64 bits with a 63-bit arithmetic shift, so -2 becomes (-1) ^ (-4) = 3
          // and 2 becomes 0 ^ 4 = 4.
          keySize = CodedWriter.varint64Size(longValue >> 63 ^ longValue << 1);
          break;
        }
      default:
        // Reached only for an ordinal outside 0 to 17.
        throw new RuntimeException(
            "There is no way to get here, but the compiler thinks otherwise.");
    }
    // Key payload plus its tag, which is already doubled for a group.
    int keyTotal = keySize + keyTagSize;
    FieldType valueType = metadata.valueType;
    // Field number 2 for the value, with the same group doubling as the key.
    int valueTagSize = CodedWriter.tagSize(2);
    if (valueType == group) {
      valueTagSize *= 2;
    }
    int valueLength;
    int valueLengthSize;
    switch (valueType.ordinal()) {
      case 0:
        {
          ((Double) value).getClass();
          valueSize = 8;
          break;
        }
      case 1:
        {
          ((Float) value).getClass();
          valueSize = 4;
          break;
        }
      case 2:
        valueSize = CodedWriter.varint64Size((Long) value);
        break;
      case 3:
        valueSize = CodedWriter.varint64Size((Long) value);
        break;
      case 4:
        valueSize = CodedWriter.varint64Size(((Integer) value).intValue());
        break;
      case 5:
        {
          ((Long) value).getClass();
          valueSize = 8;
          break;
        }
      case 6:
        {
          ((Integer) value).getClass();
          valueSize = 4;
          break;
        }
      // valueSize starts at 1 and this case leaves it untouched, so a Boolean value counts as one
      // byte after its type check.
      case 7:
        {
          ((Boolean) value).getClass();
          break;
        }
      case 8:
        if (value instanceof ByteData) {
          valueLength = ((ByteData) value).size();
          valueLengthSize = CodedWriter.varint32Size(valueLength);
          valueSize = valueLengthSize + valueLength;
          break;
        }
        valueSize = CodedWriter.stringSize((String) value);
        break;
      case 9:
        valueSize = ((MessageImpl) value).serializedSize(null);
        break;
      case 10:
        valueLength = ((MessageImpl) value).serializedSize(null);
        valueLengthSize = CodedWriter.varint32Size(valueLength);
        valueSize = valueLengthSize + valueLength;
        break;
      case 11:
        if (value instanceof ByteData) {
          valueLength = ((ByteData) value).size();
          valueLengthSize = CodedWriter.varint32Size(valueLength);
          valueSize = valueLengthSize + valueLength;
          break;
        }
        valueLength = ((byte[]) value).length;
        valueLengthSize = CodedWriter.varint32Size(valueLength);
        valueSize = valueLengthSize + valueLength;
        break;
      case 12:
        valueSize = CodedWriter.varint32Size((Integer) value);
        break;
      case 13:
        valueSize = CodedWriter.varint64Size(((Integer) value).intValue());
        break;
      case 14:
        {
          ((Integer) value).getClass();
          valueSize = 4;
          break;
        }
      case 15:
        {
          ((Long) value).getClass();
          valueSize = 8;
          break;
        }
      case 16:
        {
          // ZigZag encoding
          int intValue = (Integer) value;
          valueSize = CodedWriter.varint32Size(intValue >> 31 ^ intValue << 1);
          break;
        }
      case 17:
        {
          // ZigZag encoding
          long longValue = (Long) value;
          valueSize = CodedWriter.varint64Size(longValue >> 63 ^ longValue << 1);
          break;
        }
      default:
        throw new RuntimeException(
            "There is no way to get here, but the compiler thinks otherwise.");
    }
    // Sum of both tagged halves; for example, a key and a value of fixed 4-byte kinds give 8 plus
    // the two tag sizes.
    return valueSize + valueTagSize + keyTotal;
  }
}
