// Stand-in for recyclerviewfastscroll's FastScroller (not served): a handle beside a RecyclerView
// that follows its scroll position and scrolls it when dragged.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;
import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;

public class FastScroller extends FrameLayout {
    private RecyclerView recyclerView;
    private View handle;
    private ViewBehavior behavior;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                if (behavior != null && state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    behavior.onScrollStarted();
                } else if (behavior != null && state == RecyclerView.SCROLL_STATE_IDLE) {
                    behavior.onScrollFinished();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                if (handle != null && range > 0) {
                    handle.setY((getHeight() - handle.getHeight()) * (float) rv.computeVerticalScrollOffset() / range);
                }
            }
        });
    }

    /**
     * Only the handle's behavior is taken: the bubble's behavior and its text are never used, and
     * no SectionTitleProvider title is shown, whereas the library fills the bubble with the
     * section title as the list scrolls.
     */
    public void setViewProvider(ScrollerViewProvider provider) {
        removeAllViews();
        ScrollerViewProvider.Access.attach(provider, getContext());
        addView(provider.provideBubbleView(this));
        handle = provider.provideHandleView(this);
        addView(handle);
        behavior = ScrollerViewProvider.Access.handleBehavior(provider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && behavior != null) {
            behavior.onHandleGrabbed();
        } else if (event.getAction() == MotionEvent.ACTION_UP && behavior != null) {
            behavior.onHandleReleased();
        }
        int count = recyclerView.getAdapter().getItemCount();
        float share = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
        recyclerView.scrollToPosition(Math.min(count - 1, (int) (share * count)));
        return true;
    }
}
