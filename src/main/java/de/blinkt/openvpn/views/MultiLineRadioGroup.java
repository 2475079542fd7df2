/*
 * Radio group that wraps its children like a flow layout. In horizontal orientation it fills rows
 * left to right and starts a new row when a child would pass the right padding. In vertical
 * orientation it fills columns top to bottom and starts a new column at the bottom padding.
 * onMeasure computes every child's rectangle into childBounds, and onLayout only places children
 * at those rectangles, so layout relies on a measure pass having run for the current children.
 */
package de.blinkt.openvpn.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

public class MultiLineRadioGroup extends RadioGroup {
    /**
     * Child rectangles from the last measure pass, relative to this view with padding included;
     * cleared at the start of each pass.
     */
    Map<View, Rect> childBounds = new HashMap<>();

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    /**
     * 水平布局
     */
    private int measureHorizontalFlow(int widthMeasureSpec, int heightMeasureSpec) {
        // Compute some sizes
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Right edge a child may reach; for example, a 300 px spec with 10 px right padding gives
        // 290.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int availableWidth = maxWidth - getPaddingLeft() ;

        // Each child may take the full inner width but keeps the parent's measure mode.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.getMode(widthMeasureSpec));
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight - (getPaddingTop() + getPaddingBottom())
                ,
                MeasureSpec.getMode(heightMeasureSpec));

        int layoutHeight = 0;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int currentHeight = 0;
        childBounds.clear();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);


            // With left padding 10 and three 120 px children against 290: the first spans 10 to
            // 130 and the second 130 to 250. The third would end at 370, so it starts a new row at
            // 10, and top moves down by the tallest height in the row before.
            if ((left + child.getMeasuredWidth()) > maxWidth) {
                left = getPaddingLeft();
                top += currentHeight;
                currentHeight = child.getMeasuredHeight();
            }
            // Taken once the row is known, so a child that wraps doesn't enlarge the row above.
            currentHeight = Math.max(currentHeight, child.getMeasuredHeight());

            Rect childBound = new Rect(left, top, left + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
            childBounds.put(child, childBound);

            left += child.getMeasuredWidth();
        }
        // Content height is the stacked rows plus the bottom padding; the top padding is already
        // counted in top.
        layoutHeight = top + currentHeight + getPaddingBottom();

        // The height honours the spec: the exact size for EXACTLY, capped at the spec size for
        // AT_MOST, and the content height for UNSPECIFIED.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                return layoutHeight;
            case MeasureSpec.AT_MOST:
                return Math.min(layoutHeight, maxHeight);
            default :
            case MeasureSpec.EXACTLY:
                return maxHeight;
        }
    }

    /**
     * 垂直布局
     */
    private int measureVerticalFlow(int widthMeasureSpec, int heightMeasureSpec) {
        // Compute some sizes
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom();
        int availableHeight = maxHeight - getPaddingTop();

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxWidth - (getPaddingLeft() + getPaddingRight()),
                MeasureSpec.getMode(widthMeasureSpec));
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(availableHeight,
                MeasureSpec.getMode(heightMeasureSpec));

        int layoutWidth = 0;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int currentWidth = 0;
        childBounds.clear();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);


            // The same flow turned on its side: columns fill downwards, and a column break moves
            // right by the widest child of the previous column.
            if ((top + child.getMeasuredHeight()) > maxHeight) {
                top = getPaddingTop();
                left += currentWidth;
                currentWidth = child.getMeasuredWidth();
            }
            currentWidth = Math.max(currentWidth, child.getMeasuredWidth());

            Rect childBound = new Rect(left, top, left + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
            childBounds.put(child, childBound);

            top += child.getMeasuredHeight();
        }
        // Content width is all the columns plus the right padding; the left padding is already
        // counted in left.
        layoutWidth = left + currentWidth + getPaddingRight();

        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                return layoutWidth;
            case MeasureSpec.AT_MOST:
                return Math.min(layoutWidth, maxWidth);
            default :
            case MeasureSpec.EXACTLY:
                return maxWidth;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect bound = childBounds.get(child);
            child.layout(bound.left, bound.top, bound.right, bound.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Only the axis that wraps is computed; the other axis keeps the size from the spec.
        switch (getOrientation()) {
            case HORIZONTAL:
                height = measureHorizontalFlow(widthMeasureSpec,heightMeasureSpec);
                break;
            case VERTICAL:
                width = measureVerticalFlow(widthMeasureSpec,heightMeasureSpec);
                break;
        }
        setMeasuredDimension(width,height);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
