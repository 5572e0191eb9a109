/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package runtime;

public class LazyThrowable extends RuntimeException {
}
