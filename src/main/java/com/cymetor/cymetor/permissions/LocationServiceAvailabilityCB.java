package com.cymetor.cymetor.permissions;

/**
 * Listener for the results of the location settings checks.
 */
public interface LocationServiceAvailabilityCB
{
    /**
     * This class only ever passes true here.
     */
    void locationSettingsAreSatisfied(boolean satisfied);

    /**
     * Called when the user cancels the Google Play Services install, upgrade or enable dialog.
     */
    void playServicesServicesNotUpgraded();
}
