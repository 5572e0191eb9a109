/*
 * Factory whose of method returns a new Pair of its two arguments, in order.
 */
package runtime;

public abstract class Tuples {
    public static final Pair of(Object first, Object second) {
        return new Pair(first, second);
    }
}
