// Stand-in for com.cunoraz.gifview.library.GifView (GifView 1.4, JitPack only, not served here):
// a View that plays a GIF resource with android.graphics.Movie; only the members the app calls.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
    private Movie movie;
    private long movieStart;
    private int currentAnimationTime;
    private boolean paused;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library, this constructor reads no GIF resource or paused flag from attrs, and
     * nothing here ever assigns movie. So movie stays null, onDraw returns at once and onMeasure
     * falls back to View's default size.
     */
    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void play() {
        if (paused) {
            paused = false;
            movieStart = SystemClock.uptimeMillis() - currentAnimationTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }

    public boolean isPlaying() {
        return !paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) return;
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) movieStart = now;
            int duration = movie.duration() == 0 ? 1000 : movie.duration();
            currentAnimationTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(currentAnimationTime);
        canvas.save();
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) postInvalidateOnAnimation();
    }
}
