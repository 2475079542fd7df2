/*
 * Custom view that draws a white ring with a blue arc over it, starting at the top and sweeping
 * clockwise in proportion to progress out of maxProgress. Progress is set directly or by a
 * ValueAnimator whose frames call setProgress, and each call triggers a redraw through invalidate.
 * The animator is cancelled when the view leaves its window.
 */
package de.blinkt.openvpn.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nuts.rocket.R;

/**
 * 圆形进度条
 */
public class CircleProgress extends View {

    private int progress = 0;

    private int maxProgress = 100;

    /**
     * Measured width, used as the size for both shapes; the height is never consulted.
     */
    private float viewSize;

    private Paint paint;

    private float strokeWidth = 20;

    private ValueAnimator animator = null;

    private RectF arcRect;

    private Rect bounds;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        arcRect = new RectF();
        bounds = new Rect();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // 这个方法可以触发onDraw
        invalidate();
    }

    /**
     * 启动值动画
     * @param duration 持续时间
     */
    public void startValueAnimation(long duration, boolean repeat) {

        // Always animates 0 to 100, whatever maxProgress is. Each frame calls setProgress, which
        // invalidates the view. An animation still running is stopped first.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0,100).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // A looping run resets the arc at once, rather than showing the previous progress
            // until the first frame arrives.
            setProgress(0);
        }
        animator.start();

    }
    public void startDefaultAnimation() {
        startValueAnimation(2000,true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开窗口时停止动画
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        //画白色圆
        paint.setColor(Color.WHITE);
        float viewCenter = viewSize / 2f;
        // Radius is half the size less the stroke width: for a 200 px view with stroke 20, the
        // centre is 100 and the radius is 80.
        canvas.drawCircle(viewCenter,viewCenter,viewCenter - strokeWidth, paint);
        //画蓝色弧形
        paint.setColor(getResources().getColor(R.color.switch_blue));
        // Inset by the stroke on every side, this oval has the same radius as the circle above (20
        // to 180 spans 160, radius 80), so the arc lies on the ring.
        arcRect.set(strokeWidth,strokeWidth,viewSize- strokeWidth,viewSize- strokeWidth);

        // Angle 270 is the top of the circle. The sweep uses integer maths, so progress 25 of 100
        // gives 25 * 360 / 100 = 90 degrees, a quarter turn.
        canvas.drawArc(arcRect,270,progress * 360 / maxProgress, false,paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewSize = getMeasuredWidth();

    }
}
