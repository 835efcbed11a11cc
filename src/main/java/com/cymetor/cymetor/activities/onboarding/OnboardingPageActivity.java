/*
 * A fragment for one onboarding page, inflating the layout resource that the container puts in its
 * public id field.
 */
package com.cymetor.cymetor.activities.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OnboardingPageActivity extends Fragment {

    public int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when there is no parent container.
        return container == null ? null : inflater.inflate(id, container, false);
    }
}
