package app.core;

/** The protobuf field number of an encoded field. */
public final class ProtoTagValue implements ProtoTag {
    public final int tag;

    public ProtoTagValue(int tag) {
        this.tag = tag;
    }
}
