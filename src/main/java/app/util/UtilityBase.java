package app.util;

/**
 * Base of the static collection helpers in this package.
 */
public class UtilityBase {
}
