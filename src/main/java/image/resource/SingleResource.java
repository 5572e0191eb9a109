/*
 * A Glide resource that wraps one value, rejecting null at construction. recycle does nothing,
 * getResourceClass gives the value's runtime class, and getSize always reports 1.
 */
package image.resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class SingleResource implements Resource {
    protected final Object value;

    public SingleResource(Object value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class getResourceClass() {
        return this.value.getClass();
    }

    @Override
    public final Object get() {
        return this.value;
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
