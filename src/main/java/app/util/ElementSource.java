package app.util;

/**
 * Anything IterableCopies can copy from.
 */
public interface ElementSource<T> extends Iterable<T> {
}
