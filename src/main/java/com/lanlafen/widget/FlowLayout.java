/*
 * Places children left to right and wraps them onto a new line when the next one would pass the
 * width inside the padding. onMeasure groups the visible children into lines and records each
 * line's height in lines and lineHeights. onLayout then reads those lists, so it depends on the
 * latest measure pass, and it centres each child vertically within its line.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    private int horizontalSpacing = 0;
    private int verticalSpacing  = 0;


    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    /**
     * Both values are pixels, added between children and between lines; requestLayout re-runs
     * measure so the lines are rebuilt.
     */
    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int lineCount = lines.size();
        for (int i = 0; i < lineCount; i++) {
            List lineViews = (List) lines.get(i);
            int lineHeight = (Integer) lineHeights.get(i);

            int l_ = paddingLeft;
            int t_ = paddingTop;

            int lineViewCount = lineViews.size();
            for (int j = 0; j < lineViewCount; j++) {
                View v = (View) lineViews.get(j);

                int childWidth = v.getMeasuredWidth();
                int childHeight = v.getMeasuredHeight();
                // Centres the child in its line: a 20 px child in a 40 px line sits 10 px below
                // the line's top.
                t_=paddingTop+(lineHeight-childHeight)/2;
                v.layout(l_, t_, l_+childWidth, childHeight+t_);

                l_ += (childWidth + this.horizontalSpacing);
            }
            // paddingTop serves here as the running top of the next line.
            paddingTop += (lineHeight + this.verticalSpacing);
        }
    }
    private List currentLine= new ArrayList();
    private List lines = new ArrayList();
    private List lineHeights = new ArrayList();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;


        int lineWidth = 0;
        int lineHeight = 0;


        int paddingLeft=getPaddingLeft();
        int paddingRight=getPaddingRight();
        int paddingTop=getPaddingTop();
        int paddingBottom=getPaddingBottom();

        int availableWidth = widthSize - paddingLeft - paddingRight;
        int childCount = getChildCount();
        currentLine.clear();
        lines.clear();
        lineHeights.clear();
        height+=(paddingBottom+paddingTop);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // A child wraps only when the line already holds one, so a child wider than the space
            // still gets its own line. With 200 px available and 10 px spacing, children of 80, 80
            // and 50 px give line widths of 80 and then 170; adding the third would make 230,
            // which exceeds 200, so it starts a new line.
            if(currentLine.size()>0&&(lineWidth + this.horizontalSpacing + childWidth) > availableWidth) {

                this.lines.add(this.currentLine);
                this.lineHeights.add(lineHeight);

                height += (lineHeight + this.verticalSpacing);

                // A fresh list is needed because lines keeps a reference to the list just stored,
                // and clearing that list would empty the stored line.
                this.currentLine=new ArrayList();
                lineWidth = 0;
                lineHeight = 0;
            }

            if(this.currentLine.size()>0)
                lineWidth += this.horizontalSpacing;
            this.currentLine.add(child);
            lineWidth += childWidth;
            lineHeight = (childHeight > lineHeight) ? childHeight : lineHeight;
        }//end for i = 0

        // Adds the last line, which has no spacing after it.
        if(this.currentLine.size()>0) {
            this.lines.add(this.currentLine);
            this.lineHeights.add(lineHeight);
            height += lineHeight;
        }

        if(widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        else {
            // When the width is not exact, the result is the widest line plus the horizontal
            // padding.
            width = paddingLeft+paddingRight;

            int lineCount=lines.size();
            for(int i=0;i < lineCount;i++) {
                List list = (List) lines.get(i);
                int lineWidth_=paddingLeft+paddingRight;

                for(int j = 0;j < list.size();j++) {
                    lineWidth_ += ((View) list.get(j)).getMeasuredWidth();
                    if(j>0)
                        lineWidth_+=horizontalSpacing;
                }

                width = Math.max(width, lineWidth_);
            }
        }//end else

        // An exact height overrides the sum of the line heights, which may cut off lines or leave
        // blank space.
        if(heightMode == MeasureSpec.EXACTLY)
            height = heightSize;

        setMeasuredDimension(width, height);
    }
}
