/*
 * Checks and requests what the host activity needs before it can use location: the fine-location
 * runtime permission, a usable Google Play services, and device location settings that can meet a
 * requested priority. The main entry is assertOrRequestLocationEnabled. Without the permission it
 * only asks for it. With the permission it checks Play services, connects a GoogleApiClient and
 * asks the settings API whether a LocationRequest of that priority can be met. Answers reach the
 * caller in three ways: through the listener given at construction, or, for the permission prompt
 * and the settings dialog, through the activity's result callbacks under the public request codes.
 * The client lives in a field from the request until its result arrives.
 */
package com.cymetor.cymetor.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationServiceAvailability
{
    /**
     * Public so the activity can match these codes in onActivityResult (settings dialog) and
     * onRequestPermissionsResult (permission prompt).
     */
    public static final int LOCATION_SETTINGS_ON_REQUEST_CODE = 100;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 101;
    /**
     * These two values are passed straight to LocationRequest.setPriority, so they must stay valid
     * priority values for that API.
     */
    public static final int LOCATION_QUALITY_REALTIME = 100;
    public static final int LOCATION_QUALITY_LOW_POWER = 104;

    private static final String TAG = LocationServiceAvailability.class.getSimpleName();
    private static final int GOOGLE_PLAY_SERVICES_REQUEST_CODE = 202;

    private Activity currentActivity;
    private LocationServiceAvailabilityCB locationServiceAvailabilityCB;
    private GoogleApiClient googleApiClient;



    /**
     * The activity is used as context for the Play services and permission checks, and as the
     * target that receives every dialog and permission result.
     */
    public LocationServiceAvailability(Activity currentActivity, LocationServiceAvailabilityCB locationServiceAvailabilityCB)
    {
        this.currentActivity = currentActivity;
        this.locationServiceAvailabilityCB = locationServiceAvailabilityCB;
    }

    /**
     * Does not check the permission itself; assertOrRequestLocationEnabled makes that check first.
     * When Play services is unusable, nothing is sent to the listener here; a cancelled fix-up
     * dialog reports through upgradeGooglePlayCanceledListener instead.
     */
    public void displayLocationSettingsRequest(int requestedQualityOfService) {

        Log.d(TAG, "About to request location settings");

        //If Play Services Available:
        if (isGooglePlayServicesAvailable()) {
            requestLocationWithGooglePlayServices(requestedQualityOfService);
        }
    }

    /**
     *  Check if Google Play Services is installed, up-to-date, and enabled.
     */
    private boolean isGooglePlayServicesAvailable()
    {
        // The result is decided only by whether getErrorDialog returns a dialog; a null dialog
        // leaves this true.
        boolean googlePlayServicesOK = true;

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(currentActivity);

        //If we don't have google play services installed or we have an older version,
        //  we'll create a dialog that directs the user to Google Play to fix this issue.
        Dialog dialog = googleApiAvailability.getErrorDialog(currentActivity, status, GOOGLE_PLAY_SERVICES_REQUEST_CODE, upgradeGooglePlayCanceledListener);
        if (dialog != null)
        {
            dialog.setCancelable(true);
            dialog.show();
            googlePlayServicesOK = false;
        }

        return googlePlayServicesOK;
    }

    /**
     * Setup the GoogleApiClient, Request the user's location settings to be changed if needed.
     */
    private void requestLocationWithGooglePlayServices(int requestedQualityOfService) {

        PendingResult<LocationSettingsResult> result = getPendingResultForLocationSettings(requestedQualityOfService);
        // The answer arrives later in resultCallback, so this method returns before the settings
        // are known.
        result.setResultCallback(resultCallback);
    }

    @NonNull
    private PendingResult<LocationSettingsResult> getPendingResultForLocationSettings(int requestedQualityOfService)
    {
        // A new client is built on every request, and the field is overwritten; resultCallback
        // disconnects and clears it.
        googleApiClient = new GoogleApiClient.Builder(currentActivity)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();

        LocationRequest locationRequest = createLocationRequest(requestedQualityOfService);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        //Doing this will force ALWAYS showing the dialog for changing location settings.   If this is set to false, the user will
        //only see the dialog if they have their location settings turned off.
        builder.setAlwaysShow(true);

        // Returns at once with a pending result; the check runs against the client connected just
        // above.
        return LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
    }

    @NonNull
    private LocationRequest createLocationRequest(int requestedQualityOfService)
    {
        //Create location request with the requested priority.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(requestedQualityOfService);
        return locationRequest;
    }

    public void requestLocationPermission() {
        // Asks only when the permission is missing; the outcome goes to the activity under
        // LOCATION_PERMISSION_REQUEST_CODE, not to the listener.
        if(!hasFineLocationPermission()) tryGetFineLocationPermission();
    }

    public void assertOrRequestLocationEnabled(int locationServiceQuality) {
        // Only one step runs per call. If the permission is missing, no settings check happens, so
        // the caller must call again once the permission is granted.
        if(!hasFineLocationPermission()) tryGetFineLocationPermission();
        else displayLocationSettingsRequest(locationServiceQuality);
    }

    private void tryGetFineLocationPermission()
    {
        if (!hasFineLocationPermission())
        {
            requestFineLocationPermission();
        }
    }
    private boolean hasFineLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(currentActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }


    private void requestFineLocationPermission() {
        ActivityCompat.requestPermissions(currentActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
    }


    public boolean isAnyProviderEnabled()
    {
        // If LOCATION_MODE cannot be read, this default stays and the method returns false.
        int location_mode = Settings.Secure.LOCATION_MODE_OFF;

        try{
            location_mode = Settings.Secure.getInt(currentActivity.getContentResolver(), Settings.Secure.LOCATION_MODE);

        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }



        // Any mode other than off counts, including battery-saving and device-only modes.
        return location_mode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Callback for results from a Location Services API call.
     */
    private ResultCallback<LocationSettingsResult> resultCallback = new ResultCallback<LocationSettingsResult>()
    {
        @Override
        public void onResult(@NonNull LocationSettingsResult locationSettingsResult)
        {
            // Disconnects before acting on the status, because a new client is built for each
            // request.
            if (googleApiClient != null) {
                googleApiClient.disconnect();
                googleApiClient = null;
            }
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode())
            {
                case CommonStatusCodes.SUCCESS:
                    // Only this status reaches the listener directly, and always with true.
                    locationServiceAvailabilityCB.locationSettingsAreSatisfied(true);
                    break;
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    //Here's were we can bring up the location request:
                    try {
                        // Shows the system dialog; the user's choice comes back to the activity's
                        // onActivityResult with LOCATION_SETTINGS_ON_REQUEST_CODE.
                        status.startResolutionForResult(currentActivity, LOCATION_SETTINGS_ON_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        Log.i(TAG, "PendingIntent unable to execute request.");
                    }
                    break;
                // Here and for any status not listed, the listener is not called, so the caller
                // receives no answer.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    Log.i(TAG, "Location settings are inadequate, and cannot be " +
                            "fixed here. Dialog not created.");
                    break;
            }
        }
    };

    // The user has cancelled the attempt to reinstall, upgrade or enable GooglePlayServices,
    // deal with that here:
    private DialogInterface.OnCancelListener upgradeGooglePlayCanceledListener = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog) {

            // Called only when the user cancels the Play services dialog, not when they go on to
            // fix the problem.
            locationServiceAvailabilityCB.playServicesServicesNotUpgraded();
        }
    };


}
