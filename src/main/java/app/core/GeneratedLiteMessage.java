package app.core;

/** A generated lite message whose field layout a FieldInfoParser decodes. */
public abstract class GeneratedLiteMessage extends MessageImpl {
}
