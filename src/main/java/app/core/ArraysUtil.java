package app.core;

import java.util.Arrays;
import java.util.List;

/** Array helpers under the names the app calls. */
public final class ArraysUtil {
    private ArraysUtil() {
    }

    /** A fixed-size list view of the array. */
    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }
}
