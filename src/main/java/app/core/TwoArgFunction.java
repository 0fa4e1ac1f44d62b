/*
 * Kotlin's Function2 under an app type name; it adds no members.
 */
package app.core;

import kotlin.jvm.functions.Function2;

public interface TwoArgFunction extends Function2 {
}
