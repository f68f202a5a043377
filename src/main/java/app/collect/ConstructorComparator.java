/*
 * Orders Constructor objects by how many parameters each takes, fewest first; the raw Comparator
 * casts both arguments, so any other type throws ClassCastException.
 */
package app.collect;

import java.lang.reflect.Constructor;
import java.util.Comparator;

final class ConstructorComparator implements Comparator {
    private ConstructorComparator(byte b) {
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        return ((Constructor) obj1).getParameterTypes().length
                - ((Constructor) obj2).getParameterTypes().length;
    }

    ConstructorComparator() {
        this((byte) 0);
    }
}
