/*
 * Lets the user pick a room for an instrument, either while pairing a new one or while changing
 * where an existing one is placed, and then submits the result. onCreate takes an
 * InstrumentMetaDataBuilder from the launching intent and fills the list with default room names.
 * A tap either selects a room or opens a dialog whose text is inserted as a new room.
 * finishPairingClicked writes the room into the builder, fills in the rest of the metadata from
 * the stored instrument for a room-only change, and hands the builder to a PairCompletionTask. The
 * task's callback moves onto the UI thread and either shows a result dialog or moves on to
 * PairingDoneActivity.
 */
package com.cymetor.cymetor.activities.pairing;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.activities.dashboard.DashboardActivity;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaDataBuilder;
import com.cymetor.cymetor.widget.CymetorButton;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;

public class RoomTypeActivity extends AppCompatActivity implements EditTextDialogFragment.EditTextDialogListener
{
    private static final String TAG = RoomTypeActivity.class.getSimpleName();

    private ListView roomListView;
    private ArrayList<String> roomTypes;
    private LocationTypeListAdapter roomTypeListAdapter;
    private CymetorButton finishPairingButton;
    /**
     * Label the finish button had before it switched to the waiting text, so that the
     * pairing-failed dialog's OK can restore it.
     */
    private CharSequence finishPairingButtonText;

    /**
     * Room chosen from the list. It stays null until a row other than the last is tapped, and is
     * written into the builder as-is on finish.
     */
    private String selectedRoom;

    /**
     * Activity reference for dialog builders created inside anonymous listeners, where this refers
     * to the listener. It is set at the end of onCreate.
     */
    private RoomTypeActivity mThis;
    InstrumentMetaDataBuilder metaDataBuilder;
    /**
     * True when a change request carries no location description, so only the room changes. It
     * picks "Room" or "Location" for the button text, dialog titles and success message, and is
     * only assigned when the builder is in changing mode.
     */
    private boolean isRoomOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_room);

        Bundle extras = getIntent().getExtras();
        // Every later step dereferences the builder, so the activity depends on this extra being
        // present in the launching intent.
        metaDataBuilder = (InstrumentMetaDataBuilder) extras.get("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE");

        finishPairingButton = (CymetorButton) findViewById(R.id.finish_pairing_button);
        // In change mode the button label depends on whether a location description came with the
        // builder.
        if (metaDataBuilder.getIsChanging()) {
            configureFinishButtonForLocationChange();
        }

        roomListView = (ListView) findViewById(R.id.room_list_view);

        roomListView.setOnItemClickListener(locationTypeSelectionListener);

        // The adapter is attached here only because roomListView was found just above; otherwise
        // the null check inside would skip setAdapter.
        reloadRoomTypeListView();

        mThis = this;
    }

    private void configureFinishButtonForLocationChange() {
        if (locationNotSet(metaDataBuilder)) {
            finishPairingButton.setText("Change Room");
            isRoomOnly = true;
        } else {
            finishPairingButton.setText("Change Location");
            isRoomOnly = false;
        }
    }

    private void reloadRoomTypeListView()
    {
        if (roomTypeListAdapter == null)
        {
            roomTypeListAdapter = new LocationTypeListAdapter(getApplicationContext());

            // The last name in the defaultRooms resource acts as the add-custom row: the click
            // listener opens the dialog for it, and custom names are inserted just before it.
            roomTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.defaultRooms)));

            if (roomListView != null)
                roomListView.setAdapter(roomTypeListAdapter);
        }

        // -1 is passed as the selected position because nothing has been chosen yet.
        roomTypeListAdapter.updateDataSource(roomTypes, -1); 
    }

    AdapterView.OnItemClickListener locationTypeSelectionListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
            Log.d(TAG, "locationTypeSelectionList clicked.");

            // Only the final entry opens the dialog. With five names, for example, position 4 adds
            // a custom room and positions 0 to 3 select a room.
            if (position == roomTypes.size()-1)
            {
                showAddCustomLocationDialog();
            }
            else 
            {
                setSelectedRoom(position);
            }
        }
    };

    private void setSelectedRoom(int position) {
        // Redraws the list with the tapped position marked, records its name, and allows finishing
        // now that a room exists.
        roomTypeListAdapter.updateDataSource(roomTypes, position); 
        selectedRoom = roomTypes.get(position);
        finishPairingButton.setEnabled(true);
    }

    private void showAddCustomLocationDialog() {
        FragmentManager fm = getFragmentManager();
        EditTextDialogFragment editNameDialogFragment = new EditTextDialogFragment();
        editNameDialogFragment.show(fm, "EditTextDialogFragment");
    }


    public void onClickBack(View view)
    {
        finish();
    }

    public void finishPairingClicked(View view) {
        // The room is set before the reuse step, which copies only the other fields.
        metaDataBuilder.roomDescription(selectedRoom);

        // A change with no location description is a room-only change. The rest of the metadata is
        // taken from the instrument already stored under this serial number, so the request keeps
        // its current location, coordinates and alert levels.
        if (metaDataBuilder.getIsChanging() && locationNotSet(metaDataBuilder)) {
            reuseMetaDataExceptFromRoom();
        } 

        // The button is disabled before the task starts, so a second tap cannot launch another
        // submission while this one runs.
        finishButtonToStandBy();

        PairCompletionTask pairCompletionTask = new PairCompletionTask();
        // Parameters are passed in this order: context, builder, callback.
        Object[] taskParams = new Object[] {getApplicationContext(), metaDataBuilder, pairCompletionTaskCB};
        pairCompletionTask.execute(taskParams);
    }

    private void finishButtonToStandBy() {
        finishPairingButton.setEnabled(false);
        finishPairingButtonText = finishPairingButton.getText();
        finishPairingButton.setText("Please wait...");
    }

    private void reuseMetaDataExceptFromRoom() {
        Instrument inst = InstrumentDataContainer.getInstance(getApplicationContext()).
                getInstrument(metaDataBuilder.getSerialNumber());

        metaDataBuilder.locationDescription(inst.getInstrumentMetaData().getLocationDescription());
        metaDataBuilder.latitude(inst.getInstrumentMetaData().getLatitude());
        metaDataBuilder.longitude(inst.getInstrumentMetaData().getLongitude());
        // Stored levels are narrowed to int for the builder, which drops any fractional part.
        metaDataBuilder.redLevel((int) inst.getInstrumentMetaData().getRedLevel());
        metaDataBuilder.yellowLevel((int) inst.getInstrumentMetaData().getYellowLevel());
        metaDataBuilder.radonCalcWindowDays(inst.getInstrumentMetaData().getRadonCalcWindowDays());
    }

    private boolean locationNotSet(InstrumentMetaDataBuilder metaDataBuilder) {
        return metaDataBuilder.getLocationDescription() == null;
    }

    PairCompletionTask.PairCompletionTaskCB pairCompletionTaskCB = new PairCompletionTask.PairCompletionTaskCB() {
        @Override
        public void paringFailed(final Exception e, final String reason){
            // The callback may arrive off the main thread, so UI work is posted through
            // runOnUiThread. The exception is reported first.
            Crashlytics.logException(e);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Pairing failed: " + e.toString());

                    // A failed change always ends at the dashboard, while a failed first pairing
                    // offers a retry.
                    if (metaDataBuilder.getIsChanging()) {
                        showLocationChangeFailedDialog();
                    }
                    else {
                        showPairingFailedDialog(reason);
                    }
                }
            });
        }

        @Override
        public void pairingCompleted() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A successful change shows a confirmation dialog. A first pairing goes
                    // straight to PairingDoneActivity.
                    if (metaDataBuilder.getIsChanging()) {
                        try {
                            showLocationChangedDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        startPairingDoneActivity();
                    }
                }
            });
        }
    };


    private void showLocationChangeFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis)
                .setTitle("Change " + (isRoomOnly ? "Room" : "Location") + " Failed")
                .setMessage("Change " + (isRoomOnly ? "Room" : "Location") + " failed for device with S/N: " + metaDataBuilder.getSerialNumber())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.putExtra("finish", false);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing DashboardActivity forward and
                        // closes the activities above it. This activity is finished as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });

        tryCreateAndShow(builder);
    }

    private void showPairingFailedDialog(String reason){
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis)
                .setTitle("Pairing Failed")
                .setMessage("Pairing of device with S/N:" + metaDataBuilder.getSerialNumber()
                        + " failed.\n\n " + reason)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Restores the saved label and re-enables the button, so the user can
                        // submit the same builder again.
                        finishPairingButton.setText(finishPairingButtonText);
                        finishPairingButton.setEnabled(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.putExtra("finish", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });

        tryCreateAndShow(builder);
    }

    private void showLocationChangedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis)
                .setTitle((isRoomOnly ? "Room" : "Location") + " Was Changed")
                .setMessage(formulateSuccessMsg(metaDataBuilder))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.putExtra("finish", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });

        tryCreateAndShow(builder);
    }

    private void tryCreateAndShow(AlertDialog.Builder builder) {
        // Dialogs are skipped once the activity is finishing, because no window can be attached to
        // a closing activity. Any other exception from create or show is printed and dropped.
        if (!isFinishing()) {
            try {
                 builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    private String formulateSuccessMsg(InstrumentMetaDataBuilder metaDataBuilder) {
        return isRoomOnly ? formulateChangedRoomMsg(metaDataBuilder) : formulateChangedLocMsg(metaDataBuilder);
    }

    @NonNull
    private String formulateChangedLocMsg(InstrumentMetaDataBuilder metaDataBuilder) {
        return  "You have changed the location of instrument number : "
                + metaDataBuilder.getSerialNumber() + " to \""
                + metaDataBuilder.getRoomDescription() + "\".";
    }

    @NonNull
    private String formulateChangedRoomMsg(InstrumentMetaDataBuilder metaDataBuilder) {
        return  "You have changed the room of instrument number "
                + metaDataBuilder.getSerialNumber() + " to \""
                + metaDataBuilder.getRoomDescription() + "\".";
    }

    private void startPairingDoneActivity(){
        Intent intent = new Intent(this, PairingDoneActivity.class);
        // PairingDoneActivity receives only the serial number, not the builder.
        intent.putExtra(IntentMessages.PAIRED_INSTRUMENT, metaDataBuilder.getSerialNumber());
        startActivity(intent);
    }

    @Override
    public void onDialogPositiveClick(String editTextString) {
        // The new name goes just before the add-custom entry so that entry stays last. For
        // example, [Kitchen, Basement, Custom] plus "Attic" becomes [Kitchen, Basement, Attic,
        // Custom].
        roomTypes.add(roomTypes.size() - 1, editTextString); //Insert before the last entry
        // The selection is looked up again by name because the insert shifts indices. With nothing
        // chosen, indexOf(null) gives -1. The new room is not selected automatically.
        roomTypeListAdapter.updateDataSource(roomTypes, roomTypes.indexOf(selectedRoom));
    }
}
