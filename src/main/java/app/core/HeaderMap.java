package app.core;

import java.util.LinkedHashMap;

/** Header names to values, in insertion order. */
public final class HeaderMap extends LinkedHashMap<String, String> {
}
