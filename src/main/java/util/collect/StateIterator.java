/*
 * A read-only iterator that asks the subclass's computeNext for one element at a time; computeNext
 * must call setNext or endOfData. State 0 means nothing is buffered, 1 means an element is
 * buffered, 2 means finished, and 3 means a computeNext call that set neither or threw.
 */
package util.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class StateIterator implements Iterator {
    private int state;
    private Object next;

    private final boolean tryToComputeNext() {
        this.state = 3;
        this.computeNext();
        return this.state == 1;
    }

    protected final void endOfData() {   // 遍历结束
        this.state = 2;
    }
    protected final void setNext(Object value) {  // 继续下一个遍历
        this.next = value;
        this.state = 1;
    }

    /**
     * Fills the buffer in state 0 and throws in state 3.
     */
    public boolean hasNext() {
        boolean res = false;
        switch(this.state) {
            case 0:
                res = this.tryToComputeNext();
                break;
            case 1:
                res = true;
                break;
            case 2:
                res = false;
                break;
            default:
                throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
        }

        return res;
    }

    /**
     * In state 3, next calls computeNext again instead of throwing. After returning a value it
     * resets to 0, so each element is handed out once.
     */
    public Object next() {
        Object vv;
        if(this.state == 1) {
            this.state = 0;
            vv = this.next;
            return vv;
        } else if(this.state == 2) {
            throw new NoSuchElementException();
        } else if(this.tryToComputeNext()) {
            this.state = 0;
            vv = this.next;
            return vv;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    protected abstract void computeNext();
}
