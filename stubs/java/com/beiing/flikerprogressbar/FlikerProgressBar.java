// Stand-in for FlikerProgressBar: a rounded download bar filled to its progress (0-100) with a
// centred label. Once stopped it ignores new progress until reset(), which also zeroes it.
package com.beiing.flikerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FlikerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final RectF bounds = new RectF();
    private float progress;
    private boolean stop;

    /**
     * The layout's custom attributes are ignored here, unlike the library, which reads its
     * colours, text size and radius from them; this stub draws with fixed values and no flicker.
     */
    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        if (!stop) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setStop(boolean stop) {
        this.stop = stop;
        postInvalidate();
    }

    public void reset() {
        stop = false;
        progress = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * density;
        int color = stop ? Color.rgb(0xff, 0x98, 0x00) : Color.rgb(0x40, 0xc4, 0xff);
        bounds.set(density, density, getWidth() - density, getHeight() - density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(color);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        float shown = Math.max(0, Math.min(progress, 100));
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * shown / 100, getHeight());
        canvas.drawRoundRect(bounds, radius, radius, paint);
        canvas.restore();
        String text = stop ? "继续" : shown >= 100 ? "下载完成" : "下载中" + (int) shown + "%";
        paint.setColor(shown >= 50 ? Color.WHITE : color);
        canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
