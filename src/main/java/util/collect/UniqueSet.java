/*
 * Abstract set whose final size() forwards to computeSize, with iterator still supplied by
 * subclasses.
 */
package util.collect;

import java.util.AbstractSet;
import java.util.Set;

public abstract class UniqueSet extends AbstractSet implements Set {
    protected UniqueSet() {
    }

    public abstract int computeSize();

    public final int size() {
        return computeSize();
    }
}
