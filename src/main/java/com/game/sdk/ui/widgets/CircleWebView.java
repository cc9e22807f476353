/*
 * WebView that clips its drawing to a rounded rectangle. setRadius converts a dp radius to pixels
 * and fills the eight-value radii array for the chosen corners. onDraw rebuilds the clip path on
 * every frame before the page is drawn.
 */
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
    /**
     * All zeros until setRadius runs, so the clip starts with square corners.
     */
    private float[] radii = new float[8];
    private final RectF rect = new RectF();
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
        float r = radius * getResources().getDisplayMetrics().density;
        float lt = leftTop ? r : 0, lb = leftBottom ? r : 0;
        float rt = rightTop ? r : 0, rb = rightBottom ? r : 0;
        // Path order is x,y pairs for top-left, top-right, bottom-right and bottom-left. For
        // example, 8 dp at density 2 gives 16 px on each flagged corner and 0 on the others.
        radii = new float[]{lt, lt, rt, rt, rb, rb, lb, lb};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is already shifted by the scroll offset, so the clip rect follows the scroll
        // to stay on the visible area.
        int x = getScrollX(), y = getScrollY();
        rect.set(x, y, x + getWidth(), y + getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
