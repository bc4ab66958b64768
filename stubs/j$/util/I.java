// Stand-in for the desugared runtime's Spliterators, handing the work to the JDK.
package j$.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Spliterators;

public final class I {

    public static Spliterator m(Collection collection, int characteristics) {
        return wrap(Spliterator.class, Spliterators.spliterator(collection, characteristics));
    }

    /** Gives a JDK object the j$ type that extends its own, forwarding every call to it. */
    public static <T> T wrap(Class<T> type, Object target) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }
}
