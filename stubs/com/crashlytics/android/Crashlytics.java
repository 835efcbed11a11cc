// Stand-in for Fabric Crashlytics (com.crashlytics.android), which is not served: the older screens'
// reports go to the device log, with the user set beside them.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
  private static final String TAG = "Crashlytics";
  private static String userIdentifier;
  private static String userEmail;

  private Crashlytics() {}

  public static void logException(Throwable throwable) {
    Log.e(TAG, "user " + userIdentifier + " <" + userEmail + ">", throwable);
  }

  public static void log(String message) {
    Log.i(TAG, message);
  }

  public static void setUserIdentifier(String identifier) {
    userIdentifier = identifier;
  }

  public static void setUserEmail(String email) {
    userEmail = email;
  }
}
