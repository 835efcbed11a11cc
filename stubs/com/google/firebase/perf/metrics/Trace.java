// Stand-in for Firebase Performance Monitoring's Trace (com.google.firebase:firebase-perf), which
// is not served: the duration goes to the log.
package com.google.firebase.perf.metrics;

import android.util.Log;

public class Trace {
    private final String name;
    private long startNs;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNs = System.nanoTime();
    }

    public void stop() {
        Log.d("FirebasePerformance", name + " took " + (System.nanoTime() - startNs) / 1_000_000 + " ms");
    }
}
