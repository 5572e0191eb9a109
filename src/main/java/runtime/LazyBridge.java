/*
 * Abstract subclass of LazyBase that adds no members of its own.
 */
package runtime;

public abstract class LazyBridge extends LazyBase {
}
