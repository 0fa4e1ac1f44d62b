package app.core;

import kotlin.jvm.internal.ReflectionFactory;

/** The plain reflection factory used when kotlin-reflect is absent. */
public class ReflectionProvider extends ReflectionFactory {
}
