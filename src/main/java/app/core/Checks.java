package app.core;

/** Intrinsics under the name SectionLoader calls (areEqual). */
public final class Checks extends Intrinsics {
    private Checks() {
    }
}
