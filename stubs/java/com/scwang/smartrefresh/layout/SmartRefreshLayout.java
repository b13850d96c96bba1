// Stand-in for SmartRefreshLayout 1.1.x: a layout around one content child (a list); dragging it
// down while it is at its top, or up while it is at its end, past 60dp calls the refresh or the
// load-more listener, which stay busy until finishRefresh() / finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    // 1 while pulling down at the top, -1 while pulling up at the end, 0 otherwise.
    private int pull;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; true once it has become a pull at either end of the content. */
    private boolean track(MotionEvent ev) {
        View content = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && dy > touchSlop && !refreshing && !content.canScrollVertically(-1)) {
                    pull = 1;
                } else if (pull == 0 && dy < -touchSlop && enableLoadMore && !loading
                        && !content.canScrollVertically(1)) {
                    pull = -1;
                }
                if (pull != 0) {
                    // The content follows the finger at half speed, only in the pull's direction.
                    content.setTranslationY(pull == 1 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull == 1 && dy >= threshold) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (pull == -1 && -dy >= threshold) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    // The content jumps straight back, and no header or footer is ever shown. The
                    // library instead animates back and keeps its header or footer in view until
                    // finishRefresh() or finishLoadMore().
                    content.setTranslationY(0);
                    pull = 0;
                    return true;
                }
                break;
        }
        return pull != 0;
    }
}
