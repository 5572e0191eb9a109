/*
 * Abstract collection whose final size() returns computeSize(), so subclasses supply computeSize
 * and iterator instead of overriding size.
 */
package util.collect;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class CountedCollection extends AbstractCollection implements Collection {
    protected CountedCollection() {
    }

    public abstract int computeSize();

    public final int size() {
        return this.computeSize();
    }
}
