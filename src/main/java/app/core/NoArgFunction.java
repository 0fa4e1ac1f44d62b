/*
 * Kotlin's zero-argument function type under the app's own name.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public interface NoArgFunction extends Function0 {
}
