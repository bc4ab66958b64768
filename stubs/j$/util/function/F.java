// Stand-in for the desugared runtime's IntFunction: makes an array of the given length.
package j$.util.function;

public interface F {
    Object a(int length);
}
