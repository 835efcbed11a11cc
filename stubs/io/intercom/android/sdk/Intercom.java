/*
 * Stand-in for the Intercom SDK's Intercom client (customer support chat and help centre), which
 * is not served. It keeps the identified user, hash and attributes it is given in memory; showing
 * the help centre or the messenger is only logged.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;
import io.intercom.android.sdk.identity.Registration;
import java.util.HashMap;
import java.util.Map;

public class Intercom {
    private static final String TAG = "Intercom";
    private static Intercom instance;

    private String userId;
    private String email;
    private String userHash;
    private final Map<String, Object> attributes = new HashMap<>();

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (instance == null) instance = new Intercom();
        Log.d(TAG, "initialized for app " + appId);
    }

    /** The client; as with the SDK, initialize comes first. */
    public static synchronized Intercom client() {
        if (instance == null) throw new IllegalStateException("Intercom.initialize must be called first");
        return instance;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        userId = registration.getUserId();
        email = registration.getEmail();
        if (registration.getUserAttributes() != null) attributes.putAll(registration.getUserAttributes().getAttributes());
        Log.d(TAG, "registered user " + userId);
    }

    public synchronized void setUserHash(String hash) {
        userHash = hash;
    }

    public synchronized void updateUser(UserAttributes userAttributes) {
        attributes.putAll(userAttributes.getAttributes());
    }

    public synchronized void logout() {
        userId = null;
        email = null;
        userHash = null;
        attributes.clear();
    }

    public void displayHelpCenter() {
        Log.i(TAG, "help centre shown for " + userId);
    }

    public void displayMessenger() {
        Log.i(TAG, "messenger shown for " + userId);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getEmail() {
        return email;
    }

    public synchronized String getUserHash() {
        return userHash;
    }

    public synchronized Map<String, Object> getAttributes() {
        return new HashMap<>(attributes);
    }
}
