// Stand-in for the desugared runtime's StreamSupport, handing the work to the JDK.
package j$.util.stream;

import j$.util.I;
import j$.util.Spliterator;

import java.util.stream.StreamSupport;

public final class d2 {

    public static Stream d(Spliterator spliterator, boolean parallel) {
        return I.wrap(Stream.class, StreamSupport.stream(spliterator, parallel));
    }
}
