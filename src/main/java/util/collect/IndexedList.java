/*
 * Abstract list whose final size() and remove(int) forward to computeSize and removeAt, so
 * subclasses implement those hooks along with get.
 */
package util.collect;

import java.util.AbstractList;
import java.util.List;

public abstract class IndexedList extends AbstractList implements List {
    protected IndexedList() {
    }

    public abstract int computeSize();

    public final Object remove(int i) {
        return this.removeAt(i);
    }

    public abstract Object removeAt(int i);

    public final int size() {
        return this.computeSize();
    }
}
