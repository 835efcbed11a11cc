/*
 * Keeps one process-wide record of the signed-in user's name, instrument serial numbers and unit
 * preference, and mirrors it through a Cognito Sync dataset. setCurrentUser builds
 * AwsHelper.syncClient, which setPreferredUnit, addInstrument and removeInstrument then use to
 * write one key and start a synchronize. The success, failure and merge callbacks all end in
 * updateFromDataset, which replaces the local list and unit with the dataset's values, sets
 * isReady and notifies currentUserInterface. Callers should therefore read the fields after that
 * notification, not right after a write.
 */
package com.cymetor.cymetor.user;

import android.content.Context;
import android.util.Log;

import com.cymetor.cymetor.amazon.AwsHelper;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Process-wide holder of the signed-in user's name, instrument serial numbers and preferred unit.
 * They are mirrored to the Cognito Sync dataset "CYMETOR_USER_STANDARD_DATASET", and the synced
 * dataset overwrites the local fields.
 */
public class CurrentUser {

  private static final String TAG = CurrentUser.class.getSimpleName();

  /**
   * Created lazily by getInstance(Context) and null until then.
   */
  private static CurrentUser instance = null;
  /**
   * Told after each dataset refresh; it may be left null, because updateFromDataset catches
   * whatever its call throws.
   */
  public CurrentUserInterface currentUserInterface;
  private String userName = "";
  private ArrayList<String> serialNumbers;
  private Context context;
  /**
   * Holds UNIT_METRIC or UNIT_US, and setPreferredUnit uses it as an index into a two-element
   * array.
   */
  private int preferredUnit;
  private String lastUsedInstrumentSerialNumber;
  /**
   * Stays false until the first sync callback has filled the fields, and becomes false again after
   * resetFields.
   */
  public boolean isReady = false;

  public static final int UNIT_METRIC = 0;
  public static final int UNIT_US = 1;

  private CurrentUser(Context context) {
    this.context = context;
    this.serialNumbers = new ArrayList<>();
    // Starts from the locale default until a sync replaces it.
    this.preferredUnit = setUnitToDefault();
  }

  public boolean hasInstrument(String serialNumber) {
    return serialNumbers.contains(serialNumber);
  }

  /**
   * An empty name, or the name already held, changes nothing and returns false. Otherwise a new
   * sync manager for US_EAST_1 is built from AwsHelper's credentials before the name is stored,
   * because syncUserData opens the dataset through that manager; true means a sync was started.
   */
  public boolean setCurrentUser(String currentUser) {
    boolean madeChanges = false;
    if (!Objects.equals(this.userName, currentUser) && !currentUser.equals("")) {
      AwsHelper.syncClient = new CognitoSyncManager(
          context.getApplicationContext(),
          Regions.US_EAST_1, // Region
          AwsHelper.credentialsProvider);
      this.userName = currentUser;
      Log.d(TAG, "The current user was set to: " + this.userName );
      syncUserData();
      madeChanges = true;
    }
    return madeChanges;
  }

  /**
   * Clears only local state and leaves the dataset and sync client untouched. Since userName
   * becomes empty, any later non-empty name passes setCurrentUser's check and syncs again, even
   * the same one.
   */
  public void resetFields() {
    this.userName = "";
    this.serialNumbers.clear();
    this.preferredUnit = setUnitToDefault();
    this.isReady = false;
  }

  /**
   * The null check is repeated inside the lock so that two threads racing on first use build only
   * one instance; the application context is stored, not the caller's.
   */
  public static CurrentUser getInstance(Context context) {
    if (instance == null) {
      synchronized (CurrentUser.class) {
        if (instance == null) {
          instance = new CurrentUser(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Returns null until getInstance(Context) has run once.
   */
  public static CurrentUser getInstance() {
    if (instance == null) {
      return null;
    } else {
      return instance;
    }
  }

  /**
   * preferredUnit must be 0 or 1 because it indexes the two stored values, e.g. 1 writes
   * "CYMETOR_USER_PREFERED_UNIT_US"; any other value throws ArrayIndexOutOfBoundsException after
   * the field was already set. syncClient must have been set by setCurrentUser, and the sync
   * result later overwrites the field.
   */
  public void setPreferredUnit(int preferredUnit) throws NullPointerException {
    this.preferredUnit = preferredUnit;
    Log.d(TAG, "The preferred unit was altered to: " + preferredUnit +", 0 = METRIC, 1 = US");
    String[] preferredUnits = {"CYMETOR_USER_PREFERED_UNIT_METRIC", "CYMETOR_USER_PREFERED_UNIT_US"};
    Dataset dataset = AwsHelper.syncClient.openOrCreateDataset("CYMETOR_USER_STANDARD_DATASET");
    dataset.put("CYMETOR_USER_PREFERED_UNIT", preferredUnits[preferredUnit]);
    syncUserData(dataset);
  }

  public int getPreferredUnit() {
    return this.preferredUnit;
  }

  /**
   * Adding a serial that is already held leaves the list unchanged, but the list is still written
   * and synced.
   */
  public void addInstrument(String instrumentSerialNumber) {
    this.addWhileAvoidingDuplication(instrumentSerialNumber);
    syncSerialNumbers();
  }

  /**
   * A serial that is not held triggers no sync.
   */
  public void removeInstrument(String serialNumberToRemove) {
    if (serialNumbers.contains(serialNumberToRemove)) {
      serialNumbers.remove(serialNumberToRemove);
      syncSerialNumbers();
    }
  }

  /**
   * Writes the whole list as one JSON array string, e.g. ["1234567890","ABCDEFGHIJ"], replacing
   * the previous USER_INSTRUMENTS value.
   */
  private void syncSerialNumbers() {
    Dataset dataset = AwsHelper.syncClient.openOrCreateDataset("CYMETOR_USER_STANDARD_DATASET");
    dataset.put("USER_INSTRUMENTS", String.valueOf(new JSONArray(serialNumbers)));
    syncUserData(dataset);
  }

  private void addWhileAvoidingDuplication(String serialNumber) {
    if (!serialNumbers.contains(serialNumber)) {
      serialNumbers.add(serialNumber);
    }
  }

  /**
   * Returns a new list holding only ten-character entries; the stored list keeps the others, so
   * hasInstrument can still match them.
   */
  public ArrayList<String> getInstrumentSerialNumbers() {
    printUserSerialNumbers(this.serialNumbers);
    ArrayList<String> validSerialNumberList = new ArrayList<>();
    for (String serialNumber : serialNumbers) {
      if (!serialNumberIsMalformed(serialNumber)) {
        validSerialNumberList.add(serialNumber);
      }
    }
    return validSerialNumberList;
  }

  private boolean serialNumberIsMalformed(String serialNumber) {
    // e.g. "1234567890" is kept and "12345" is dropped.
    return serialNumber.length() != 10 ? true : false;
  }

  public String getLastUsedInstrument() {
    return lastUsedInstrumentSerialNumber;
  }

  /**
   * Writes the name, and writes the metric key only when the dataset has no unit yet, so a unit
   * the dataset already holds is kept and flows back into the fields.
   */
  private void syncUserData() {
    String[] preferredUnits = {"CYMETOR_USER_PREFERED_UNIT_METRIC", "CYMETOR_USER_PREFERED_UNIT_US"};
    Dataset dataset = AwsHelper.syncClient.openOrCreateDataset("CYMETOR_USER_STANDARD_DATASET");
    dataset.put("CYMETOR_USER_NAME", this.userName);
    String preferredUnitString = dataset.get("CYMETOR_USER_PREFERED_UNIT");
    if (preferredUnitString == null)
      dataset.put("CYMETOR_USER_PREFERED_UNIT", preferredUnits[0]);
    Log.d(TAG, "Dataset contains: " + dataset.toString());
    syncUserData(dataset);
  }

  private void syncUserData (Dataset dataSet) {
    String user = AwsHelper.getCurrUser();
    Log.d(TAG, "Current user: " + user);
    // Synchronize the dataset and update the local fields from the result.
    dataSet.synchronize(new Dataset.SyncCallback() {

      @Override
      public void onSuccess(Dataset dataset, List newRecords) {
        Log.d(TAG, "data set sync: onSuccess. New records size: " + newRecords.size());
        updateFromDataset(dataset);
      }

      @Override
      public void onFailure(final DataStorageException dse) {
        Log.d(TAG, "onFailure: " + dse.toString());
        Crashlytics.logException(dse);
        // The fields are rebuilt from the local copy, so isReady is set and the listener fires
        // even when synchronize fails.
        updateFromDataset(dataSet);
      }

      @Override
      public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {

        Log.d(TAG, "onConflict");

        final List<Record> resolvedRecords = new ArrayList<>();

        for (final SyncConflict conflict : conflicts) {
          // Every conflict keeps the remote value, so a local change to the same key is lost.
          resolvedRecords.add(conflict.resolveWithRemoteRecord());
        }

        dataset.resolve(resolvedRecords);

        // Return true so that synchronize() is retried after resolving all conflicts once.
        return true;
      }

      @Override
      public boolean onDatasetDeleted(Dataset dataset, String datasetName) {

        Log.d(TAG, "onDatasetDeleted");

        // Return true to delete the local copy of the dataset.
        return true;
      }

      @Override
      public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {

        // The fields are refreshed here because returning false means no follow-up sync and no
        // onSuccess.
        Log.d(TAG, "onDatasetsMerged");

        // Return false to not attempt synchronization after the merge.
        updateFromDataset(dataset);
        return false;
      }
    });
  }

  /**
   * The list and the unit are updated before isReady and the listener, so a listener reading the
   * fields sees the new values. Anything the listener throws, including a null listener, is
   * printed and swallowed.
   */
  private void updateFromDataset(Dataset dataset) {
    updateListOfLocalInstruments(dataset);
    updatePreferredUnit(dataset);
    Log.d(TAG, "Current user ready flag was set to true" );
    this.isReady = true;
    try {
      currentUserInterface.currentUserWasUpdated();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A missing key falls back to the locale default; any value other than the metric key counts as
   * US.
   */
  private void updatePreferredUnit(Dataset dataset) {
    String preferredUnitString = dataset.get("CYMETOR_USER_PREFERED_UNIT");

    if (preferredUnitString == null) {
      this.preferredUnit = setUnitToDefault();
    } else {
      Log.d(TAG, "On sync, the local preferred unit was set to " + preferredUnitString);
      if (preferredUnitString.equals("CYMETOR_USER_PREFERED_UNIT_METRIC")) {
        this.preferredUnit = UNIT_METRIC;
      } else {
        this.preferredUnit = UNIT_US;
      }
    }
  }

  private int setUnitToDefault() {
    // Country "US" gives 1 (UNIT_US); e.g. a locale with country "GB" gives 0 (UNIT_METRIC).
    return Locale.getDefault().getCountry().equals("US") ? 1 : 0;
  }

  private void updateListOfLocalInstruments(Dataset dataset) {

    String instruments = dataset.get("USER_INSTRUMENTS");
    Log.d(TAG, "dataset.get(CYMETOR_USER_INSTRUMENTS): " + instruments);

    // Clearing first means that a dataset without the key leaves no instruments and that removals
    // made elsewhere are reflected.
    this.serialNumbers.clear();

    if (instruments != null) {
      this.registerSyncedInstrumentsToLocalFields(instruments);
    }
  }

  private void registerSyncedInstrumentsToLocalFields(String instruments) {
    JSONArray instrumentSerialNumbersList = tryGetJsonArray(instruments);
    Log.d(TAG, "The JSON array as string: " + instrumentSerialNumbersList.toString());

    if (instrumentSerialNumbersList.length() > 0 ) {
      addUserInstrumentSerialNumbersToList(instrumentSerialNumbersList);
    }
  }

  private void addUserInstrumentSerialNumbersToList(JSONArray instrumentSerialNumbersList) {
    for (int i = 0; i < instrumentSerialNumbersList.length(); i++) {
      tryAddJsonStringToSerialNumberList(instrumentSerialNumbersList, i);
    }
  }

  /**
   * An element that cannot be read as a string is skipped with a stack trace, and the loop goes on
   * to the next index.
   */
  private void tryAddJsonStringToSerialNumberList(JSONArray instrumentSerialNumbersList, int i) {
    try {
      Log.d(TAG, "Trying to add serial number from user data: " + instrumentSerialNumbersList.getString(i));
      // Duplicate entries in the synced array collapse to one, e.g. two copies of "1234567890"
      // yield a single entry.
      addWhileAvoidingDuplication(instrumentSerialNumbersList.getString(i));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void printUserSerialNumbers(ArrayList<String> serialnumbers) {
    Log.d(TAG, "Printing all user serialNumbers");
    for (String serialNumber: serialnumbers) {
      Log.d(TAG, "S/N: " + serialNumber);
    }
  }

  /**
   * Returns null when the text is not a JSON array.
   */
  private JSONArray tryGetJsonArray(String instruments) {
    JSONArray instrumentSerialNumbersList = null;
    try {
      instrumentSerialNumbersList = new JSONArray(instruments);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d(TAG, "JSON Array is null");
    }
    return instrumentSerialNumbersList;
  }

  public interface CurrentUserInterface {
    void currentUserWasUpdated();
  }
}
