package com.calnovan.pdfreader.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar beside a list: touching or dragging it at a point moves the list to the same place.
 */
public class FastScroller extends View {

    private RecyclerView recyclerView;
    private int orientation;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // orientation is LinearLayout.VERTICAL (1) or HORIZONTAL (0), the way the bar is dragged
    public void setRecyclerView(RecyclerView recyclerView, int orientation) {
        this.recyclerView = recyclerView;
        this.orientation = orientation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)) {
            return super.onTouchEvent(event);
        }
        float fraction = orientation == LinearLayout.VERTICAL ? event.getY() / getHeight() : event.getX() / getWidth();
        int last = adapter.getItemCount() - 1;
        recyclerView.scrollToPosition(Math.max(0, Math.min(last, Math.round(fraction * last))));
        return true;
    }
}
