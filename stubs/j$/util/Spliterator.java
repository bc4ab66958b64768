// Stand-in for the desugared runtime's Spliterator: the JDK's own.
package j$.util;

public interface Spliterator<T> extends java.util.Spliterator<T> {
}
