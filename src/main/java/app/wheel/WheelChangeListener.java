package app.wheel;

import com.lanlafen.lib.wheel.WheelView;

/**
 * Told when a wheel starts moving (drag, fling or scroll()) and when it has settled on an item.
 */
public interface WheelChangeListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
