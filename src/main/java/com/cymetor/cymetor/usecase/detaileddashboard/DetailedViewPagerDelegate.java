package com.cymetor.cymetor.usecase.detaileddashboard;

import android.graphics.Rect;

import androidx.annotation.Nullable;

/**
 * Tells the detailed dashboard's pager where a touch belongs to the page (the graph) rather than
 * to the pager's swipe.
 */
public interface DetailedViewPagerDelegate {
    @Nullable
    Rect getRectToBlock();
}
