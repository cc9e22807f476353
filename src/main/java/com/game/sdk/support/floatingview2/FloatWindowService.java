/*
 * Shows a draggable floating icon as a sub-window attached to a game Activity, snaps it to a
 * screen edge when released, and after a delay tucks half of it past a side edge. showFloatView
 * tears down any earlier window and builds a new one. The icon's touch listener then drives drags,
 * taps and the snap animation, while a Handler schedules the half-hide. All callers share one
 * instance whose views, window params and animator are fields, so doDestroy must null them for the
 * next show to inflate and add a fresh window. A touch that barely moved counts as a tap and goes
 * to the registered listener.
 */
package com.game.sdk.support.floatingview2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.support.floatingview2.utils.FVUtils;

public class FloatWindowService {

    //当前悬浮窗布局的x
    private static int layoutParamsX = 0;
    //当前悬浮窗布局的y
    private static int layoutParamsY = 0;
    /**
     * Image alpha on the 0–255 scale: 200 while the icon rests and the full 255 while it is being
     * dragged.
     */
    private static final int ALPHA_NORMAL = 200;
    private static final int ALPHA_LIGHT = 255;
    /**
     * Set once a move step passes the drag threshold; ACTION_UP reads it to tell a drag from a
     * tap.
     */
    private boolean isMoving = false;
    private boolean isOpenBigView = false;
    private int mDp167;
    private int mDp48;
    /**
     * Margin in pixels from each side that a position must keep for a top or bottom snap to apply;
     * closer to a side, the icon snaps sideways instead.
     */
    private int slop = 3;
    private Activity context;
    private RelativeLayout parentView;
    private RelativeLayout floatView;
    private ImageView btnFloatView;
    /**
     * Window params of the icon; x and y are its top-left corner on screen because gravity is
     * LEFT|TOP, and drags and the animator change them in place. Null means no window is shown.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager wm;
    private boolean moveHorizontal;
    private IFloatingViewListener listener;
    private ValueAnimator mValueAnimator;
    /**
     * Created on the first halfFloatView call and kept through doDestroy, so half-hides run on
     * that thread's Looper.
     */
    private Handler halfHandler;
    private static FloatWindowService instance;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static FloatWindowService getInstance() {
        if (instance == null) {
            instance = new FloatWindowService();
        }
        return instance;
    }

    private FloatWindowService() {

    }

    /**
     * 显示悬浮窗
     *
     * @param activity
     */
    public void showFloatView(Activity activity) {
        try {
            // Removing any earlier window first nulls the cached views and params, so
            // createFloatView inflates and adds a new view instead of adding the same one twice.
            doDestroy();
            createFloatView(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView() {
        Log.d("XSDK", "hide float view...");
        // Before the first show there is no context, so nothing happens; removal is posted to the
        // Activity's UI thread, where window views must be changed.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doDestroy();
                }
            });
        }
    }

    /**
     * 显示核心实现
     *
     * @param context
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createFloatView(final Activity context) {
        // Rounded pixel sizes for 167 dp and 48 dp; at density 3, 48 dp gives 144.5, which
        // truncates to 144.
        mDp167 = (int) dp2px(context, 167);
        mDp48 = (int) dp2px(context, 48);

        Log.d("XSDK","createFloatView called");

        this.context = context;
        if (floatView == null) {

            // The layout is looked up by name at run time and inflated with the application
            // context; it becomes visible only once added to the window below.
            int layoutId = ResourceUtils.getResourceID(context.getApplicationContext(),"R.layout.ug_sdk_floating_icon_view");
            floatView = (RelativeLayout) View.inflate(context.getApplicationContext(), layoutId, null);
        }
        if (parentView == null) {
            parentView = ResourceUtils.getViewByParent(floatView,"R.id.ug_float_parent");
        }

        if (btnFloatView == null) {
            btnFloatView = ResourceUtils.getViewByParent(floatView, "R.id.ug_sdk_floating_icon");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);
            } else {
                btnFloatView.setBackgroundColor(ALPHA_NORMAL);
            }
            btnFloatView.setOnTouchListener(new View.OnTouchListener() {

                // Raw screen coordinates of the previous event, so each move adds only the step
                // since that event.
                int lastX, lastY;
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stopping a running snap keeps it from overwriting the position the
                            // new drag is about to set.
                            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                                mValueAnimator.cancel();
                            }
                            // Nor may a half-hide from an earlier drag fire during this one.
                            if (halfHandler != null) {
                                halfHandler.removeCallbacksAndMessages(null);
                            }
                            isMoving = false;
                            // Undoes any half-hide margin so the whole icon sits under the finger.
                            showWholeView();

                            // 获取相对屏幕的坐标，即以屏幕左上角为原点
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isOpenBigView) {
                                return false;
                            }
                            FVUtils.setImageAlpha(btnFloatView, ALPHA_LIGHT);
                            wm.updateViewLayout(floatView, layoutParams);
                            // 获取移动时相对于上次位置的偏移量
                            int newX = (int) event.getRawX();
                            int newY = (int) event.getRawY();
                            int dX = newX - lastX;
                            int dY = newY - lastY;

                            // The window moves by the raw step; for example, last (100,500) and
                            // now (130,520) add 30 to x and 20 to y.
                            layoutParams.x += dX;
                            layoutParams.y += dY;
                            lastX = newX;
                            lastY = newY;

                            //只要稍微移动一下就认为不是点击
                            if (Math.abs(dX * dX) + Math.abs(dY * dY) > 20) {
                                isMoving = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // The snap runs on every release, taps included, so a tapped icon that
                            // sits away from an edge also moves to one.
                            snapToEdge(view);
                            if (isMoving) {
                                // 如果移动了，贴边后再半隐藏
                                isMoving = false;
                                FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);
                                halfFloatView(1500);
                                return false;
                            } else {
                                // 如果没移动，视为点击
                                Log.d("XSDK", "float view clicked");
                                // Without a listener, a tap does nothing beyond the snap.
                                if(listener != null){
                                    FVUtils.setImageAlpha(btnFloatView, ALPHA_NORMAL);
                                    listener.onViewClicked();
                                }
                            }
                            break;
                    }
                    // Consuming DOWN is what lets this view receive the later MOVE and UP events.
                    return true;
                }

            });

        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();

            //测量设备的尺寸
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            //悬浮窗分Application和Activity级别
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            //将token和activity绑定
            IBinder windowToken = context.getWindow().getDecorView()
                    .getWindowToken();
            layoutParams.token = windowToken;

            layoutParams.format = PixelFormat.RGBA_8888; // 图片可以有透明背景
            //非模态且不获取焦点
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            layoutParams.gravity = Gravity.LEFT| Gravity.TOP;

            // Starts at the left edge just below mid-screen; with heightPixels 1920, the top sits
            // at y=961.
            layoutParams.x = 0;
            layoutParams.y =  dm.heightPixels/2 + 1;

            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            floatView.setVisibility(View.VISIBLE);
            wm.addView(floatView,layoutParams);
        }

        // After 2 s, an icon still at a side edge is half tucked away; starting at x=0, it goes
        // half past the left edge.
        halfFloatView(2000);
    }

    /**
     * Runs showHalfView after the delay on the thread of the first call, which must have a
     * Looper. A window destroyed in the meantime (null layoutParams) is skipped. A touch on the
     * icon cancels the pending run.
     */
    private void halfFloatView(long delayMillis) {
        if (halfHandler == null) {
            halfHandler = new Handler();
        }
        // Each call queues one more run; earlier runs stay pending until the next ACTION_DOWN
        // clears them.
        halfHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (layoutParams == null) return;
                    showHalfView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayMillis);
    }

    /**
     * Only a window at a side edge is tucked. An x at or below 0 is pinned to 0 and the inner
     * layout shifted left by half the icon width (a 120 px icon gets margin -60); an x at or past
     * the right limit is pinned there and shifted right. Top and bottom positions stay whole, and
     * a measured width of 0 before layout gives no shift.
     */
    private void showHalfView() {
        if (context == null || layoutParams == null || wm == null || floatView == null)
            return;
        int halfWidth = floatView.getMeasuredWidth() / 2;
        if (layoutParams.x <= 0) {
            layoutParams.x = 0;
            wm.updateViewLayout(floatView, layoutParams);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rllp.setMargins(-halfWidth, 0, 0, 0);
            parentView.setLayoutParams(rllp);
        } else if (layoutParams.x >= (getScreenWidth(context) - floatView.getMeasuredWidth())) {
            layoutParams.x = getScreenWidth(context) - floatView.getMeasuredWidth();
            wm.updateViewLayout(floatView, layoutParams);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rllp.setMargins(halfWidth, 0, -halfWidth, 0);
            parentView.setLayoutParams(rllp);
        }

    }

    /**
     * Resets the half-hide margins set by showHalfView; with no parent view it does nothing.
     */
    private void showWholeView() {
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.setMargins(0, 0, 0, 0);
        if (parentView != null) {
            parentView.setLayoutParams(rllp);
        }
    }



    /**
     * Picks one edge and animates the window along a single axis. If y is within one icon height
     * of the top, or less than two icon heights above the screen bottom, and x keeps slop px clear
     * of both sides, the icon moves vertically; otherwise it goes to the left or right edge by
     * which side of centre it is on.
     */
    private void snapToEdge(View view) {
        int distance = 0;
        int toX = layoutParams.x;
        int toY = layoutParams.y;
        // True means the animation changes x (a sideways snap) and false means it changes y.
        moveHorizontal = false;
        if (layoutParams.y < view.getHeight() && layoutParams.x >= slop && layoutParams.x <= getScreenWidth(context) - view.getWidth() - slop) {
            // 从上面飘走
            toY = 0;
        } else if (layoutParams.y > (getScreenHeight(context) - view.getHeight() * 2) && layoutParams.x >= slop && layoutParams.x <= getScreenWidth(context) - view.getWidth() - slop) {
            // 从下面飘走
            toY = getScreenHeight(context) - view.getHeight();
        } else {
            // 从左右飘走
            moveHorizontal = true;
            // Example: screen 1080 px and icon 100 px give a centre test of 540-50=490, so x=400
            // snaps to 0 and x=600 snaps to 980.
            if (layoutParams.x < (getScreenWidth(context) / 2 - view.getWidth() / 2)) {
                // 从左边飘走
                toX = 0;
            } else {
                // 从右边飘走
                toX = getScreenWidth(context) - view.getWidth();
            }
        }

        if (moveHorizontal) {
            distance = toX - layoutParams.x;
            mValueAnimator = ValueAnimator.ofInt(layoutParams.x, toX);
        } else {
            distance = toY - layoutParams.y;
            mValueAnimator = ValueAnimator.ofInt(layoutParams.y, toY);
        }
        /**
         * 贴边动画时长按距离计算，最长500ms
         */
        mValueAnimator.setDuration(Math.min(500, Math.abs(distance) / 2));
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the shared params and pushes it to the
                // window.
                int value = (int) animation.getAnimatedValue();
                if (moveHorizontal) {
                    layoutParams.x = value;
                } else {
                    layoutParams.y = value;
                }
                updateWindowManager(view);
            }
        });
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.start();
    }

    /**
     * 更新悬浮窗位置（已显示时），并记录当前坐标
     */
    public void updateWindowManager(View view) {

        // Skips the window update while the view has no window token, meaning it is not attached,
        // but still records the coordinates.
        if (wm != null && floatView != null && floatView.getWindowToken() != null) {
            wm.updateViewLayout(floatView, layoutParams);
        }

        layoutParamsX = layoutParams.x;
        layoutParamsY = layoutParams.y;
    }

    /**
     * dp转换px
     *
     * @param context context
     * @param dpValue dpValue
     * @return float
     */
    public static float dp2px(Context context, float dpValue) {
        // Adding 0.5 makes a later int cast round to nearest instead of truncating.
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * 屏幕宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Returns 0 for a null context rather than throwing.
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private void doDestroy() {
        if (wm != null && floatView != null) {
            try{
                // Removes the view synchronously, so it is detached before the fields are cleared;
                // a failure, such as a view that was never added, is printed and clearing goes on.
                wm.removeViewImmediate(floatView);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // A snap animation still running would write to the layout params nulled below.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // wm, context, listener and halfHandler are kept; the next show builds new views and
        // params.
        floatView = null;
        parentView = null;
        btnFloatView = null;
        layoutParams = null;
    }

    public void setListener(IFloatingViewListener listener) {
        this.listener = listener;
    }

    public interface IFloatingViewListener {
        void onViewClicked();
    }


}
