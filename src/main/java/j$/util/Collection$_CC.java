package j$.util;

import j$.util.function.Consumer;
import j$.util.function.Predicate;
import j$.util.stream.Stream;
import j$.util.stream.d2;

public final class Collection$_CC {
    public static boolean $default$removeIf(java.util.Collection _this, final Predicate predicate) {
        // Collections matched by this check are handed to DesugarCollections instead of being
        // iterated here.
        if (DesugarCollections.a_4.isInstance(_this)) {
            return DesugarCollections.f(_this, predicate);
        }
        u.c(predicate);
        boolean removed = false;
        java.util.Iterator iterator = _this.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                // Removing through the iterator keeps iteration valid; collections whose iterator
                // cannot remove will throw here.
                iterator.remove();
                removed = true;
            }
        }
        // True only if at least one element matched.
        return removed;
    }

    public static void a(java.util.Collection _this, Consumer consumer) {
        u.c(consumer);
        for (Object t : _this) {
            consumer.accept(t);
        }
    }

    public static Spliterator $default$spliterator(java.util.Collection _this) {
        return I.m(_this, 0);
    }

    public static Stream $default$stream(java.util.Collection _this) {
        return d2.d(Collection$_EL.b(_this), false);
    }

    public static Stream $default$parallelStream(java.util.Collection _this) {
        return d2.d(Collection$_EL.b(_this), true);
    }

    public static Object[] b(java.util.Collection _this, j$.util.function.F generator) {
        // The generator gets 0, so toArray receives an empty array; for an empty collection that
        // array is returned itself.
        return _this.toArray((Object[]) generator.a(0));
    }
}
