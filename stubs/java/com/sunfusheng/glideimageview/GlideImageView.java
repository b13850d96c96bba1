// Stand-in for GlideImageView 1.x: an ImageView (Glide loads into it) that clips itself to a
// rounded rectangle of the given radius (dp) when its shape type is 1 (rectangle).
package com.sunfusheng.glideimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GlideImageView extends ImageView {

    private final Path clip = new Path();
    private int shapeType;
    private int radius;

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 1 && radius > 0) {
            float r = radius * getResources().getDisplayMetrics().density;
            clip.reset();
            clip.addRoundRect(0, 0, getWidth(), getHeight(), r, r, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
