// Stand-in for MagicIndicator's LinePagerIndicator: a short line (width in dp, default the
// title's width) at the bottom, centred under the current title, sliding with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * Unlike the library, which uses setLineWidth only in its exact-width mode and in pixels, this
 * stub applies any positive width, scaled as dp, and never blends the colours of adjacent pages.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private List<Rect> titleBounds;
    private float lineWidth;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /** The line takes the first colour. */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds == null || position >= titleBounds.size()) {
            return;
        }
        Rect current = titleBounds.get(position);
        Rect next = titleBounds.get(Math.min(position + 1, titleBounds.size() - 1));
        float centre = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * positionOffset;
        float half = (lineWidth > 0 ? lineWidth * density : current.width()) / 2;
        canvas.drawRect(centre - half, getHeight() - 3 * density, centre + half, getHeight(), paint);
    }
}
