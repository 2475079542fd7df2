/*
 * Button that disables itself once startTimer is called and shows the whole seconds left on each
 * tick. When the countdown ends it re-enables with a retry label. The total and interval durations
 * come from XML attributes with defaults, and the CountDownTimer is built from them once, in the
 * constructor. Static helpers apply the tick and idle states from the timer callbacks.
 */
package de.blinkt.openvpn.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.nuts.rocket.R;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import unnamed.LogUtils;

//倒计时按钮
public class CountDownButton extends AppCompatButton {

    //倒计时总时间, 隔多少毫秒触发一次倒计时
    private long totalMillis, intervalMillis;

    /**
     * 倒计时结束标志
     */
    private boolean finished;
    private CountDownTimer timer;

    //-----创建方式----------------
    public CountDownButton(Context context){
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before createTimer: the CountDownTimer takes totalMillis and
        // intervalMillis when it is built, so the reverse order would build it with zeros.
        init(context, attrs);
        createTimer();
    }

    /**
     * 设置是否结束标识
     */
    private static void setFinished(CountDownButton button, boolean finished) {
        button.finished = finished;
    }

    /**
     * 设置倒计时的文本内容
     */
    private static void setTickText(CountDownButton button, String text) {
        button.setDisabledState(text);
    }

    /**
     * 设置空闲时的文本内容
     */
    private static void setIdleText(CountDownButton button, String text) {
        button.setEnabledState(text);
    }

    /**
     * 倒计时时按钮状态
     * @param text 于倒计时的文本内容
     */
    private void setDisabledState(String text) {
        // Disabling the button during the countdown stops the user from starting another one until
        // onFinish re-enables it.
        setEnabled(false);
        setText(text);
        setBackground(null);
        setTextSize(15);
        setTextColor(ContextCompat.getColor(ICSOpenVPNApplication.getContext(),R.color.blue_text));
    }

    /**
     * 空闲时按钮状态
     * @param text 空闲时的文本内容
     */
    private void setEnabledState(String text) {
        // The text colour is left unchanged, so after a countdown the colour set by
        // setDisabledState remains.
        setEnabled(true);
        setText(text);
        setBackground(null);
        setTextSize(16);
    }

    /**
     * 创建计时器
     */
    private void createTimer() {
        finished = true;
        //居中显示
        setGravity(Gravity.CENTER);
        setEnabledState("获取验证码");
        timer = new CountDownTimer(totalMillis,intervalMillis) {
            @Override
            public void onFinish() {

                setFinished(CountDownButton.this,true);
                setIdleText(CountDownButton.this,"重新获取");

            }

            @Override
            public void onTick(long millisUntilFinished) {

                setFinished(CountDownButton.this,false);
                // Seconds are truncated: with 59400 ms left, the button shows "59S".
                setTickText(CountDownButton.this,millisUntilFinished / 1000 + "S");

            }
        };
    }

    /**
     * 启动倒计时
     */
    public void startTimer() {
        if (timer != null) {
            LogUtils.debug("倒计时已启动");
            timer.start();
        }
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs,de.blinkt.openvpn.R.styleable.CountDownButton);
        // The defaults are 60000 ms total and 1000 ms per tick.
        totalMillis = array.getInt(R.styleable.CountDownButton_cdbTotal,60000);
        intervalMillis = array.getInt(R.styleable.CountDownButton_cdbInterval,1000);

        // The values are copied out before recycle, because the array must not be used afterwards.
        array.recycle();
    }

    /**
     * 离开窗口时停止倒计时
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further callbacks so they don't update a view that is no longer on screen.
        timer.cancel();
    }
}
