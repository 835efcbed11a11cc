/*
 * Shows a row of page indicator dots. setNumberOfPages sizes the dots from screen density and adds
 * or removes dots to match the page count. selectPageNumber repaints the dots as viewed or
 * remaining, and onSizeChanged spaces them across the view's width.
 */
package com.cymetor.cymetor.usecase.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.cymetor.cymetor.R;

import java.util.ArrayList;

public class PageNumberControl extends LinearLayout {

    /**
     * Holds the dot children in order; adding and removing keep this list and the layout's
     * children in step.
     */
    ArrayList<ImageView> views = new ArrayList<>();
    private int dotSize = 0;

    public PageNumberControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Negative counts are ignored and zero removes every dot. With density 2.0, each dot is 12
     * pixels.
     */
    public void setNumberOfPages(int pages, float density) {
        if (pages < 0)
            return;

        dotSize = (int) (density * 6);
        setNumberOfPageIndicatorDots(pages);
    }

    private void setNumberOfPageIndicatorDots(int pages) {
        if (views.size() < pages)
            addMissingPageIndicatorDots(pages);
        if (views.size() > pages)
            removeExcessivePageIndicatorDots(pages);
    }

    private void addMissingPageIndicatorDots(int pages) {
        while (views.size() < pages) {
            ImageView newView = new ImageView(getContext());
            // Each dot is a square of dotSize pixels
            newView.setLayoutParams(new LayoutParams(dotSize, dotSize));
            newView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.page_dot_remaining, null));
            addView(newView);
            views.add(newView);
        }
    }

    private void removeExcessivePageIndicatorDots(int pages) {
        while(views.size() > pages) {
            removeView(views.get(views.size() - 1));
            views.remove(views.size() - 1);
        }
    }

    /**
     * Dots before selectedPage show as viewed. For example, selectedPage 2 marks dots 0 and 1, and
     * 0 leaves all dots remaining.
     */
    public void selectPageNumber(int selectedPage) {
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = views.get(i);
            int icon = R.drawable.page_dot_remaining;
            if (selectedPage != 0 && i < selectedPage)
                icon = R.drawable.page_dot_viewed;

            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), icon, null));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spread the dots evenly across the width and centre them vertically
        int fullWidth = getWidth();
        int fullHeight = getHeight() / 2;
        LayoutParams params;
        int topMargin = fullHeight - dotSize / 2;
        // Splits the free width into one more gap than there are dots. Width 300 with 3 dots of 12
        // gives (300-36)/4 = 66 pixels, and height 100 gives topMargin 50-6 = 44.
        int leftMargin = (fullWidth - dotSize * views.size()) / (views.size() + 1);
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = views.get(i);
            params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            imageView.setLayoutParams(params);
        }
    }
}
