/*
 * Static helpers that give any java.util.Collection, passed as _this, stream, spliterator,
 * bulk-removal, iteration and typed-array behaviour, built only on its iterator, spliterator and
 * toArray(array).
 */
package j$.util;

import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class Collection$_CC {
    public static boolean $default$removeIf(java.util.Collection _this, final Predicate predicate) {
        // Synchronized wrappers are handed off before the null check, so
        // DesugarCollections.removeIf handles them.
        if (DesugarCollections.SYNCHRONIZED_COLLECTION.isInstance(_this)) {
            return DesugarCollections.removeIf(_this, predicate);
        }
        Objects.requireNonNull(predicate);
        boolean removed = false;
        java.util.Iterator iterator = _this.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                // Removing through the iterator keeps standard collections from throwing
                // ConcurrentModificationException mid-loop.
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static void $default$forEach(java.util.Collection _this, Consumer consumer) {
        Objects.requireNonNull(consumer);
        for (Object t : _this) {
            consumer.accept(t);
        }
    }

    public static Spliterator $default$spliterator(java.util.Collection _this) {
        // Flags 0 still yields SIZED and SUBSIZED, which Spliterators adds itself.
        return Spliterators.spliterator(_this, 0);
    }

    public static Stream $default$stream(java.util.Collection _this) {
        // Calling _this.spliterator() lets an overriding spliterator shape the stream.
        return StreamSupport.stream(_this.spliterator(), false);
    }

    public static Stream $default$parallelStream(java.util.Collection _this) {
        return StreamSupport.stream(_this.spliterator(), true);
    }

    public static Object[] $default$toArray(java.util.Collection _this, IntFunction generator) {
        // The zero-length array only fixes the runtime type: String[]::new gives String[0], so
        // three elements come back in a new String[3].
        return _this.toArray((Object[]) generator.apply(0));
    }
}
