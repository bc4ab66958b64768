// Stand-in for the desugared runtime's Collection dispatcher, handing the work to the JDK.
package j$.util;

public final class Collection$_EL {

    public static Spliterator b(java.util.Collection collection) {
        return I.wrap(Spliterator.class, collection.spliterator());
    }
}
