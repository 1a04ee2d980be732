package app.work;

/**
 * Told each new value of a tracked state.
 */
public interface ConstraintListener<T> {
    void setValue(T value);
}
