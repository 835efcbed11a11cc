// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which is not
// served: traces are timed and written to the log instead of being sent.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
