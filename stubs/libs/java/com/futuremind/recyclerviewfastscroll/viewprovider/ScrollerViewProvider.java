// Stand-in for recyclerviewfastscroll's ScrollerViewProvider (not served): makes a fast scroller's
// handle and bubble views and says how they behave.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class ScrollerViewProvider {
    private Context context;

    void setContext(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract View provideHandleView(ViewGroup container);

    public abstract View provideBubbleView(ViewGroup container);

    public abstract TextView provideBubbleTextView();

    public abstract int getBubbleOffset();

    protected abstract ViewBehavior provideHandleBehavior();

    protected abstract ViewBehavior provideBubbleBehavior();

    /** Lets FastScroller, in the package above, reach the package-private and protected members. */
    public static final class Access {
        private Access() {
        }

        public static void attach(ScrollerViewProvider provider, Context context) {
            provider.setContext(context);
        }

        public static ViewBehavior handleBehavior(ScrollerViewProvider provider) {
            return provider.provideHandleBehavior();
        }
    }
}
