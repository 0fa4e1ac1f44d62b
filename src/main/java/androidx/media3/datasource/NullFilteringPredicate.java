/*
 * Adapts two filters of the null-filtering headers map to one Criterion: variant 0 tests map
 * entries and any other variant tests string keys.
 */
package androidx.media3.datasource;

import app.core.Criterion;

import java.util.Map;

public final class NullFilteringPredicate implements Criterion {
    public final int variant;

    public NullFilteringPredicate(int variant) {
        this.variant = variant;
    }

    @Override
    public final boolean apply(Object obj) {
        // obj is cast by variant, so passing an entry to a non-zero variant throws
        // ClassCastException.
        return switch (this.variant) {
            case 0 -> DefaultHttpDataSource.NullFilteringHeadersMap.filterEntry((Map.Entry) obj);
            default -> DefaultHttpDataSource.NullFilteringHeadersMap.filterKey((String) obj);
        };
    }
}
