package com.game.sdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * WebView clipped to rounded corners.
 */
public class CircleWebView extends WebView {

    private boolean leftTop = true, leftBottom = true, rightTop = true, rightBottom = true;
    private float radius;
    private final Path path = new Path();

    public CircleWebView(Context context) {
        super(context);
    }

    /**
     * The flags say which corners are rounded.
     */
    public CircleWebView(Context context, boolean leftTop, boolean leftBottom, boolean rightTop, boolean rightBottom) {
        super(context);
        this.leftTop = leftTop;
        this.leftBottom = leftBottom;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
    }

    /**
     * @param radius in dp
     */
    public void setRadius(int radius) {
        this.radius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lt = leftTop ? radius : 0, lb = leftBottom ? radius : 0;
        float rt = rightTop ? radius : 0, rb = rightBottom ? radius : 0;
        int x = getScrollX(), y = getScrollY();
        path.reset();
        path.addRoundRect(new RectF(x, y, x + getWidth(), y + getHeight()),
                new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
