/*
 * Stateless singleton; the private constructor makes INSTANCE the only object.
 */
package runtime;

public final class Placeholder {
    public static final Placeholder INSTANCE = new Placeholder();

    private Placeholder() {
    }
}
