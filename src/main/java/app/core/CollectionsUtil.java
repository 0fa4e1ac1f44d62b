package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Kotlin's list helpers (kotlin.collections) under the names and argument orders the app calls. */
public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    public static List unmodifiable(ArrayList list) {
        return Collections.unmodifiableList(list);
    }

    public static Object getOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** The first element; NoSuchElementException("List is empty.") when there is none. */
    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    /** The first count elements (all when fewer); IllegalArgumentException for a negative count. */
    public static List takeFirst(int count, Iterable items) {
        return CollectionsKt.take(items, count);
    }

    /** A new list sorted by the comparator; equal elements keep their order. */
    public static List sortedWith(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }
}
