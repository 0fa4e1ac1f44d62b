package app.core;

/** The protobuf field number of an encoded field. */
public interface ProtoTag {
    int tag();
}
