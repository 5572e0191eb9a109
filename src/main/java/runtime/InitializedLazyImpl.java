/*
 * Lazy whose value is fixed at construction, so isInitialized is always true and getValue never
 * computes anything.
 */
package runtime;

import java.io.Serializable;

public final class InitializedLazyImpl implements Lazy, Serializable {
    private final Object value;

    public InitializedLazyImpl(Object value) {
        this.value = value;
    }

    @Override // runtime.Lazy
    public Object getValue() {
        return this.value;
    }

    @Override // runtime.Lazy
    public boolean isInitialized() {
        return true;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" for a null value.
        return String.valueOf(getValue());
    }
}
