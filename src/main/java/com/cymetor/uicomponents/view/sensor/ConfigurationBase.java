/*
 * Replaces the content of a SensorViewLayout with a freshly inflated layout resource and returns
 * that new root view.
 */
package com.cymetor.uicomponents.view.sensor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ConfigurationBase {

    View setNewLayout(final int layout, final SensorViewLayout wave,
                      final Context context) {
        // Clearing first makes repeated calls swap the content instead of stacking views.
        wave.removeAllViews();
        final View view = inflateLayout(layout, wave, context);
        wave.addView(view);
        return view;
    }

    private View inflateLayout(final int layout, final SensorViewLayout wave, final Context context) {
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with the parent's layout params but left unattached, so the addView
        // call above attaches it once.
        return layoutInflater.inflate(layout, wave, false);
    }

}
