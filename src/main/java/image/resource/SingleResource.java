package image.resource;

import E.v_2;
import W.j_2;

public abstract class SingleResource implements v_2 {
    protected final Object value;

    public SingleResource(Object value) {
        this.value = j_2.d(value);
    }

    @Override
    public void b() {
    }

    @Override
    public Class c() {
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
