// Stand-in for the desugared runtime's Stream: the JDK's own.
package j$.util.stream;

public interface Stream<T> extends java.util.stream.Stream<T> {
}
