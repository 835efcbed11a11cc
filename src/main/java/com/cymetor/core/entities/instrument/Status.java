/*
 * Holds one mutable syncing flag, false until set, with a getter and setter.
 */
package com.cymetor.core.entities.instrument;

public class Status {
    private boolean isSyncing;

    public boolean isSyncing() {
        return isSyncing;
    }

    public void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }
}
