package com.cymetor.aircurtain.phone;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Shadow of GoogleApiAvailability (named in robolectric.properties): Play services is installed
 * and up to date, as on a phone.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
