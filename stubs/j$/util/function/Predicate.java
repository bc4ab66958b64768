// Stand-in for the desugared runtime's Predicate: the JDK's own.
package j$.util.function;

public interface Predicate<T> extends java.util.function.Predicate<T> {
}
