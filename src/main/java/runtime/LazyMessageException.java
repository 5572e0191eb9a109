/*
 * Unchecked exception that only carries the message passed to its constructor.
 */
package runtime;

public final class LazyMessageException extends RuntimeException {
    public LazyMessageException(String message) {
        super(message);
    }
}
