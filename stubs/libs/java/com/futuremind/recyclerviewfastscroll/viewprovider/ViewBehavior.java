// Stand-in for recyclerviewfastscroll's com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior
// (not served): what a fast scroller's views do as the handle is grabbed and the list scrolls.
package com.futuremind.recyclerviewfastscroll.viewprovider;

public interface ViewBehavior {
    void onHandleGrabbed();

    void onHandleReleased();

    void onScrollStarted();

    void onScrollFinished();
}
