// Stand-in for the desugared runtime's Consumer: the JDK's own.
package j$.util.function;

public interface Consumer<T> extends java.util.function.Consumer<T> {
}
