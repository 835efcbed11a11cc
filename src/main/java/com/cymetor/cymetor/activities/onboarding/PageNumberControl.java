/*
 * Draws a row of page-indicator dots, one ImageView per page, inside this LinearLayout.
 * setNumberOfPages sets the dot size from the screen density and then grows or shrinks the dot
 * list to the requested count. selectPageNumber swaps each dot's drawable to show which pages have
 * been viewed. onSizeChanged recomputes margins so the dots sit centred vertically and evenly
 * spread across the width.
 */
package com.cymetor.cymetor.activities.onboarding;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetor.cymetor.R;

import java.util.ArrayList;

public class PageNumberControl extends LinearLayout {

    /**
     * Holds the dots in the same order they were added as children, so removing from the tail
     * keeps the list and the child views in step.
     */
    ArrayList<ImageView> arrayPageViews = new ArrayList<>();
    /**
     * Stays 0 until setNumberOfPages runs, and new dots and the margin maths in onSizeChanged both
     * use it.
     */
    private int dotSizeInPixels = 0;

    public PageNumberControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfPages(int numberOfPages, float density) {
        if (numberOfPages >= 0) {
            // setup the layout.
            final int DOT_SIZE_DP = 6;
            // For example, density 2.0 gives 12 pixels; the cast truncates, so 1.5 gives 9.
            dotSizeInPixels = (int) (density * DOT_SIZE_DP);
            setNumberOfPageIndicatorDots(numberOfPages);
        }
    }

    private void setNumberOfPageIndicatorDots(int numberOfPages) {

        // At most one of the two branches changes the list, because the count can't be both below
        // and above the target.
        if (arrayPageViews.size() < numberOfPages) {
            addMissingPageIndicatorDots(numberOfPages);
        }

        // remove any dots that are no longer needed.
        if (arrayPageViews.size() > numberOfPages) {
            removeExcessivePageIndicatorDots(numberOfPages);
        }
    }

    private void addMissingPageIndicatorDots(int numberOfPages) {
        while (arrayPageViews.size() < numberOfPages) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSizeInPixels, dotSizeInPixels);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.page_dot_remaining, null));
            addView(imageView);
            arrayPageViews.add(imageView);
        }
    }

    private void removeExcessivePageIndicatorDots(int numberOfPages) {
        while (arrayPageViews.size() > numberOfPages) {
            // Takes dots off the end so the views for earlier pages are kept.
            ImageView imageView = arrayPageViews.get(arrayPageViews.size() - 1);
            removeView(imageView);
            arrayPageViews.remove(arrayPageViews.size() - 1);
        }
    }

    public void selectPageNumber(int pageNumber) {
        for (int n = 0; n < arrayPageViews.size(); n++) {
            ImageView imageView = arrayPageViews.get(n);
            // Dots before pageNumber show as viewed and the rest as remaining; with 4 dots and
            // pageNumber 2, dots 0 and 1 are viewed and dots 2 and 3 remain.
            imageView.setImageDrawable(getResources().getDrawable(pageNumber == 0 ? R.drawable.page_dot_remaining : (n < pageNumber ? R.drawable.page_dot_viewed : R.drawable.page_dot_remaining), null));
        }
    }


    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        // center the dots vertically and space them evenly across the width
        int topMargin = height / 2 - dotSizeInPixels / 2;
        // Leaves an equal gap before each dot and after the last: width 300 with four 12-pixel
        // dots gives (300 - 48) / 5 = 50. With no dots the divisor is 1, so there is no division
        // by zero.
        int horizontalMargin = (width - dotSizeInPixels * arrayPageViews.size()) / (arrayPageViews.size() + 1);
        for (int n = 0; n < arrayPageViews.size(); n++) {
            ImageView imageView = arrayPageViews.get(n);
            // Fresh params replace the ones set at creation, so each resize recomputes the margins
            // from scratch.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSizeInPixels, dotSizeInPixels);
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.topMargin = topMargin;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
