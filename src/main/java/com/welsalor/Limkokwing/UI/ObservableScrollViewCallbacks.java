package com.welsalor.Limkokwing.UI;

/** What an ObservableRecyclerView tells about its scrolling. */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
