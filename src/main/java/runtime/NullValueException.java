/*
 * Subclass of NullPointerException with no message, so handlers catching NullPointerException also
 * catch it.
 */
package runtime;

public class NullValueException extends NullPointerException {
}
