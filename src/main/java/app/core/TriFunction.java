/*
 * Kotlin's Function3 under an app type name; it adds no members.
 */
package app.core;

import kotlin.jvm.functions.Function3;

public interface TriFunction extends Function3 {
}
