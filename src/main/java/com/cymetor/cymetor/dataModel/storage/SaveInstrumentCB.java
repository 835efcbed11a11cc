/*
 * Callback that reports whether the save task counts as successful.
 */
package com.cymetor.cymetor.dataModel.storage;

public interface SaveInstrumentCB {
    public void instrumentsWereSaved();
    public void instrumentsSaveFailed();
}
