// Stand-in for the desugared runtime's Objects helper, handing the work to the JDK.
package j$.util;

import java.util.Objects;

public final class u {

    public static Object c(Object object) {
        return Objects.requireNonNull(object);
    }
}
