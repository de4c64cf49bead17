/*
 * Clips the ImageView's normal drawing to a circle centred in the content box inside the padding,
 * with the shorter side as its diameter. One Path object is reset and reused on every draw, so no
 * path is allocated per frame.
 */
package com.misaro.zhibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits it.
 */
public class CircleImageView extends ImageView {

    private final Path mPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // When the padding leaves no room, it draws without a clip instead of building an empty
        // circle.
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        mPath.reset();
        // For example, a 100×60 content box with 10px left and top padding gives the centre (60,
        // 40) and radius 30.
        mPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Restoring to the saved count removes the clip, so nothing drawn on this canvas
        // afterwards is cut to the circle.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
