/*
 * Exposes a value and whether it has been initialized yet.
 */
package runtime;

public interface Lazy {
    Object getValue();

    boolean isInitialized();
}
