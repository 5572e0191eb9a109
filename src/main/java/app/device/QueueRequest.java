/*
 * Serializable queued device operation; compareTo orders by ascending id, and action 0, 1 or 2
 * selects add, delete or update.
 */
package app.device;

import java.io.Serializable;

public class QueueRequest implements Serializable, Comparable {
    public int id;
    public int action;
    public String deviceKey;
    
    @Override
    public int compareTo(Object o) {
        int tempId = ((QueueRequest) o).id;
        if (tempId > id) {
            return -1;
        } else if (tempId < id) {
            return 1;
        }
        return 0;
    }
}
