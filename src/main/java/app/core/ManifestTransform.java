/*
 * Kotlin function type mapping one untyped value to one untyped result.
 */
package app.core;

public interface ManifestTransform extends kotlin.Function {
    Object invoke(Object obj);
}
