/*
 * Sorts strings in place, newest first, by the start time in seconds that
 * AppUtils.getRecordStartSeconds reads from each string.
 */
package app.util2;

import com.lanlafen.global.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StringSorter
{
    public static class SortItem implements Comparable
    {
        public String value;

        public SortItem(String string)
        {
            this.value = string;
        }

        /**
         * Reversed order: a larger timestamp compares as smaller and so sorts first; both
         * timestamps are computed again on every comparison.
         */
        @Override
        public int compareTo(Object obj)
        {
            SortItem item = (SortItem)obj;
            long thisTs = AppUtils.getRecordStartSeconds(App.instance, value);
            long otherTs = AppUtils.getRecordStartSeconds(App.instance, item.value);

            if( thisTs < otherTs )
                return 1;
            else if( thisTs > otherTs )
                return -1;
            else
                return 0;
        }
    }

    public static void sortStrings(List<String> strings)
    {
        List<SortItem> items = new ArrayList<>();
        for( int i = 0; i < strings.size(); i++ )
        {
            items.add(new SortItem(strings.get(i)));
        }

        // Collections.sort is stable, so strings with equal timestamps keep their input order.
        Collections.sort(items);

        // The caller's list is refilled with the sorted values, so it must accept clear and add.
        strings.clear();
        for( int i = 0; i < items.size(); i++ )
        {
            strings.add(items.get(i).value);
        }
    }
}
