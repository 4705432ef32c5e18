// Stand-in for recyclerviewfastscroll's VisibilityAnimationManager (not served): shows a fast
// scroller's view at once and hides it after a delay; no animation.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.view.View;

public class VisibilityAnimationManager {
    protected final View view;
    private final int hideDelay;
    private final Runnable hiding;

    protected VisibilityAnimationManager(View view, int hideDelay) {
        this.view = view;
        this.hideDelay = hideDelay;
        hiding = () -> view.setVisibility(View.INVISIBLE);
    }

    /** Shows the view, dropping a hide still waiting. */
    public void show() {
        view.removeCallbacks(hiding);
        view.setVisibility(View.VISIBLE);
    }

    /** Hides the view once the delay has passed, unless it is shown again before. */
    public void hide() {
        view.removeCallbacks(hiding);
        view.postDelayed(hiding, hideDelay);
    }

    public static class Builder {
        private final View view;
        private int hideDelay = 1000;

        public Builder(View view) {
            this.view = view;
        }

        public Builder withHideDelay(int hideDelay) {
            this.hideDelay = hideDelay;
            return this;
        }

        public VisibilityAnimationManager build() {
            return new VisibilityAnimationManager(view, hideDelay);
        }
    }
}
