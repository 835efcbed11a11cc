// Stand-in for Fabric Answers (com.crashlytics.android.answers), which is not served: custom events
// go to the device log.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {
  private static final Answers INSTANCE = new Answers();

  private Answers() {}

  public static Answers getInstance() {
    return INSTANCE;
  }

  public void logCustom(CustomEvent event) {
    Log.i("Answers", event.toString());
  }
}
