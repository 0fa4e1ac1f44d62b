package app.core;

/** The property type under which a field's protobuf field number is kept. */
public interface ProtoTag {
}
