/*
 * Package-private holder pairing a syncing flag with the time of the last sync; both start at
 * false and 0 until their setters are called.
 */
package com.cymetor.core.entities.instrument.wave;

class SyncStatus {

    boolean isSyncing;

    long timeLastSynced;

    public long getTimeLastSynced() {
        return timeLastSynced;
    }

    public void setTimeLastSynced(long timeLastSynced) {
        this.timeLastSynced = timeLastSynced;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    public void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }
}
