// Stand-in for the desugared runtime's DesugarCollections, handing the work to the JDK.
package j$.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Predicate;

public final class DesugarCollections {

    /** The class of the JDK's synchronized collections. */
    public static final Class<?> SYNCHRONIZED_COLLECTION = Collections.synchronizedCollection(new ArrayList<>()).getClass();

    public static boolean removeIf(Collection collection, Predicate predicate) {
        return collection.removeIf(predicate);
    }
}
