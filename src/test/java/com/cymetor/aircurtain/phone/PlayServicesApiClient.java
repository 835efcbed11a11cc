package com.cymetor.aircurtain.phone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Shadow of the GoogleApiClient that GoogleApiClient.Builder.build() returns (named in
 * robolectric.properties): once connected it reports connected, as Play services answers on a
 * phone. Robolectric's phone has no Play services to connect to.
 */
@Implements(className = "com.google.android.gms.common.api.internal.zabe")
public class PlayServicesApiClient {
    private boolean connected;

    @Implementation
    protected void connect() {
        connected = true;
    }

    @Implementation
    protected void disconnect() {
        connected = false;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }
}
