/*
 * Unchecked exception with no message and no extra fields.
 */
package runtime;

public final class UninitializedException extends RuntimeException {
}
