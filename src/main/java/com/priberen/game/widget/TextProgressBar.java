/*
 * Draws a download button entirely in onDraw from two fields: stateType picks the word and colour,
 * and progress sets the width of the tint. Both setters invalidate, so the next frame shows the
 * change. Subclasses change only the DEFAULT word through getDefaultText. Sizing defaults to 60×26
 * dp unless the parent dictates otherwise.
 */
package com.priberen.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download button: a rounded frame with the word of its state (see {@link Constant}); while
 * downloading or paused it is filled up to the progress (0-100).
 */
public class TextProgressBar extends View {
    /**
     * One Paint is shared by the fill, the frame and the text, so its style and alpha are reset
     * between the draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private int stateType = Constant.DEFAULT;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the view takes taps and pressed states even before a click listener is set.
        setClickable(true);
        // 12 sp in pixels; scaledDensity follows the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
        invalidate();
    }

    /** The word shown in the DEFAULT state. */
    protected String getDefaultText() {
        return "下载";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an EXACTLY size and caps the default at an AT_MOST limit; at density 3
        // the default is 180×78 px.
        setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text;
        int color;
        switch (stateType) {
            case Constant.PAUSE:
                text = "继续";
                color = 0xFFFF9800;
                break;
            case Constant.DOWNLOAD:
                // The int cast truncates, so a progress of 42.9 shows "42%".
                text = (int) progress + "%";
                color = 0xFF2FA3F5;
                break;
            case Constant.FINISH:
                text = "安装";
                color = 0xFF4CAF50;
                break;
            case Constant.WATING:
                text = "等待中";
                color = 0xFF999999;
                break;
            default:
                text = getDefaultText();
                color = 0xFF2FA3F5;
                break;
        }
        // The frame is 1 dp wide.
        float stroke = getResources().getDisplayMetrics().density;
        float radius = getHeight() / 2f;
        // Insetting by half the stroke keeps the frame's outer edge inside the view, so it is not
        // clipped.
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(color);
        if (stateType == Constant.DOWNLOAD || stateType == Constant.PAUSE) {
            // save and restore limit the clip to the tint, so the frame and text are drawn across
            // the full width.
            canvas.save();
            // The clip sets the fill's width: at width 180 px and progress 40, only the left 72 px
            // are tinted.
            canvas.clipRect(0, 0, getWidth() * progress / 100, getHeight());
            paint.setStyle(Paint.Style.FILL);
            // Alpha 0x40 is about a quarter opacity; it is restored to 0xFF before the frame and
            // text.
            paint.setAlpha(0x40);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setAlpha(0xFF);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so (height − ascent − descent) / 2 puts the text's baseline
        // where the glyphs sit centred vertically.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - fm.ascent - fm.descent) / 2f, paint);
    }
}
