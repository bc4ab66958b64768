// Stand-in for the desugared runtime's DesugarCollections, handing the work to the JDK.
package j$.util;

import j$.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class DesugarCollections {

    /** The class of the JDK's synchronized collections. */
    public static final Class<?> a_4 = Collections.synchronizedCollection(new ArrayList<>()).getClass();

    public static boolean f(Collection collection, Predicate predicate) {
        return collection.removeIf(predicate);
    }
}
