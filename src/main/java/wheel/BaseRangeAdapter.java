package wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the wheel adapters: a fixed number of items, each drawn by a view the subclass builds
 * (or refills when the wheel hands back a view it made before).
 */
public abstract class BaseRangeAdapter {

    /**
     * The view that shows item position; convertView is an earlier view of this adapter, or null.
     */
    public abstract View getItemView(int position, View convertView, ViewGroup viewGroup);

    public abstract int getCount();
}
