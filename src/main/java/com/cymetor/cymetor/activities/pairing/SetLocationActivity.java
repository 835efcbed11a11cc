/*
 * Pairing screen that records where an instrument sits: first a map position, then a location
 * type, both written into the instrument metadata builder passed in the starting intent. One
 * layout switches between three modes by toggling view visibility: map, address search, and
 * location-type list. viewState tracks map versus location type, so the next button advances from
 * one to the other and then on to the room type screen. The embedded map fragment supplies the
 * current location, the resolved address and search predictions through a listener. A connectivity
 * receiver, registered only between onResume and onPause, warns when the device goes offline.
 */
package com.cymetor.cymetor.activities.pairing;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.RadonColorCalculator;
import com.cymetor.cymetor.dataModel.InstrumentMetaDataBuilder;
import com.cymetor.cymetor.widget.CymetorButton;
import com.cymetor.cymetor.widget.CymetorEditText;
import com.cymetor.cymetor.widget.CymetorTextView;
import com.google.android.gms.location.places.Place;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the dialog listener so that a custom location type typed into EditTextDialogFragment
 * comes back through onDialogPositiveClick.
 */
public class SetLocationActivity extends AppCompatActivity implements EditTextDialogFragment.EditTextDialogListener {
	
	private static final String TAG = SetLocationActivity.class.getSimpleName();
	private ListView locationSearchListView;
	private ListView locationTypeListView;
	private RelativeLayout searchField;
	private CymetorTextView searchFieldTitle;
	private CymetorEditText searchFieldEditText;
	private ImageView searchImage;
	private ImageButton cancelImageButton;
	private RelativeLayout titleField;
	private CymetorTextView upperHintField;
	private CymetorTextView lowerHintField;
	
	private CymetorButton nextButton;
	MapFragment mapFragment;
	InstrumentMetaDataBuilder metaDataBuilder;
	private LocationSearchListAdapter locationSearchListAdapter;
	private LocationTypeListAdapter locationTypeListAdapter;
	/**
	 * Text of the chosen location type. It stays null until a type is picked, and the next button
	 * stays disabled in location-type mode until then.
	 */
	private String selectedLocation = null;
	IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	/**
	 * Only map and locationType are assigned in this class; nextButtonClicked has no branch for
	 * any other value.
	 */
	private ViewState viewState;
	private enum ViewState {
		map, search, locationType
	}

	private ArrayList<String> locationTypes;
	/**
	 * True only while search mode is shown. It gates both the text watcher and incoming
	 * predictions, so text that setLocation writes into the edit field in map mode does not start
	 * a prediction request.
	 */
	private boolean isSearching = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_set_location);
		Log.d(TAG, "Set location activity is being created");
		
		// The starting intent must carry extras with this key; getExtras() returns null when there
		// are none, and this line would then throw.
		metaDataBuilder = (InstrumentMetaDataBuilder) getIntent().getExtras().get("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE");
		
		locationSearchListView = (ListView) findViewById(R.id.locations_list);
		locationSearchListView.setOnItemClickListener(this.locationPositionSelectionListener);
		locationTypeListView = (ListView) findViewById(R.id.location_types_list);
		// Copied into an ArrayList because Arrays.asList returns a fixed-size list, and
		// onDialogPositiveClick inserts custom entries into it.
		locationTypes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.defaultLocations)));
		locationTypeListView.setOnItemClickListener(this.locationTypeSelectionListener);
		reloadLocationTypeListView(this.locationTypes);
		searchField = (RelativeLayout) findViewById(R.id.search_field);
		searchFieldTitle = (CymetorTextView) findViewById(R.id.search_field_title);
		searchFieldEditText = (CymetorEditText) findViewById(R.id.search_field_editText);
		searchFieldEditText.setOnFocusChangeListener(this.onFocusChangeListener);
		searchFieldEditText.addTextChangedListener(this.searchTextWatcher);
		searchImage = (ImageView) findViewById(R.id.search_image);
		cancelImageButton = (ImageButton) findViewById(R.id.cancel_image_button);
		titleField = (RelativeLayout) findViewById(R.id.set_location_title_field);
		upperHintField = (CymetorTextView) findViewById(R.id.set_location_upper_hint_field);
		lowerHintField = (CymetorTextView) findViewById(R.id.set_location_lower_hint_field);
		nextButton = (CymetorButton) findViewById(R.id.next_btn);
		
		// The listener is attached only if the fragment is found, but
		// configureForLocationSettingMode below uses mapFragment directly, so the layout must
		// contain it.
		mapFragment = (MapFragment)getSupportFragmentManager().findFragmentById(R.id.map_fragment);
		if (mapFragment != null)
			mapFragment.listener = mapFragmentListener;
		
		configureForLocationSettingMode();
		
		viewState = ViewState.map;


	}
	
	private void configureForLocationSettingMode() {
		// Defaults to manual when the extra is absent. ShareLocationActivity sets it to false on
		// the share path and to true on the manual path.
		boolean setLocationManually = getIntent().getBooleanExtra(IntentMessages.SET_LOCATION_MANUALLY, true);
		mapFragment.setShouldSetLocationManually(setLocationManually);
		
		if (setLocationManually) {
			lowerHintField.setText(SetLocationActivity.this.getText(R.string.choose_location_manual));
		} else {
			lowerHintField.setText(SetLocationActivity.this.getText(R.string.choose_location_automatic));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// CONNECTIVITY_CHANGE is a sticky broadcast, so registering usually delivers the current
		// state at once, and resuming while offline shows the dialog straight away.
		registerReceiver(networkStateReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. unregisterReceiver throws for a receiver that
		// is not registered, so the two calls must stay in these matching lifecycle methods.
		unregisterReceiver(networkStateReceiver);
	}

	public void searchFieldClicked(View view) {
		configureForSearchState();
	}
	
	public void nextButtonClicked(View view) {
		// The button works in two steps. The first tap in map mode opens the location-type list.
		// The second tap, possible only after a type is chosen and the button is re-enabled, saves
		// the input and moves on.
		if (viewState == ViewState.map) {
			configureForLocationTypeState();
		} else if (viewState == ViewState.locationType) {
			continuePairingSequence();
		}
	}
	
	private void continuePairingSequence() {
		// Order matters: the builder must be filled before it is put into the next intent.
		addUserInputToMetaData();
		startRoomTypeActivity();
	}
	

	
	public void backButtonClicked(View view) {
		finish();
	}
	
	private void addUserInputToMetaData() {
		Log.d(TAG, "Country code: " + mapFragment.lastKnownCountryCode);
		// The alert thresholds come from a freshly created RadonColorCalculator and are truncated
		// to int for the builder.
		RadonColorCalculator radonColorCalculator = new RadonColorCalculator();
		
		metaDataBuilder.yellowLevel((int) radonColorCalculator.getYellowLevel());
		metaDataBuilder.redLevel((int) radonColorCalculator.getRedLevel());
		// Converts the window from hours to days; for example, 72 hours gives 3.
		metaDataBuilder.radonCalcWindowDays(radonColorCalculator.getRadonCalcWindowHours() / 24);
		
		// Latitude and longitude stay 0 when the map fragment has no current location. Both are
		// narrowed to float for the builder.
		double lat = 0;
		double lon = 0;
		if (mapFragment.currentLocation != null) {
			lat = mapFragment.currentLocation.getLatitude();
			lon = mapFragment.currentLocation.getLongitude();
		}
		Log.d(TAG, "Lat: " + lat + ", Lon: " + lon);
		
		metaDataBuilder.latitude((float) lat);
		metaDataBuilder.longitude((float)lon);
		metaDataBuilder.locationDescription(selectedLocation);
	}
	
	private void startRoomTypeActivity() {
		Intent intent = new Intent(this, RoomTypeActivity.class);
		// Uses the same extra key this activity read the builder from, so RoomTypeActivity
		// receives the accumulated metadata.
		intent.putExtra("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE", metaDataBuilder);
		startActivity(intent);
	}
	
	// #########################################################
	// ################ State Changes Start ####################
	// #########################################################
	
	private void configureForSearchState() {
		// Search mode hides the title, hints and next button and shows the edit field, cancel
		// button and prediction list. The search field itself stops being clickable while the edit
		// text takes input.
		searchField.setClickable(false);
		searchFieldTitle.setVisibility(View.INVISIBLE);
		searchFieldEditText.setVisibility(View.VISIBLE);
		searchImage.setVisibility(View.INVISIBLE);
		titleField.setVisibility(View.GONE);
		upperHintField.setVisibility(View.GONE);
		lowerHintField.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		cancelImageButton.setVisibility(View.VISIBLE);
		cancelImageButton.setClickable(true);
		// Gaining focus triggers onFocusChangeListener, which schedules the simulated tap.
		searchFieldEditText.requestFocus();
		locationSearchListView.setVisibility(View.VISIBLE);

		// The first request uses the address currently shown in the title, before anything is
		// typed. Once isSearching is set, each edit issues a new request through
		// searchTextWatcher.
		mapFragment.getPredictions(searchFieldTitle.getText().toString());
		isSearching = true;
	}
	
	public void cancelButtonClicked(View view) {
		configureForMapState();
		viewState = ViewState.map;
	}
	
	private void configureForMapState() {
		// Reverses configureForSearchState except for upperHintField, which stays hidden; it is
		// shown only in location-type mode.
		searchField.setClickable(true);
		searchFieldTitle.setVisibility(View.VISIBLE);
		searchFieldEditText.setVisibility(View.INVISIBLE);
		searchImage.setVisibility(View.VISIBLE);
		titleField.setVisibility(View.VISIBLE);
		lowerHintField.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		cancelImageButton.setVisibility(View.INVISIBLE);
		cancelImageButton.setClickable(false);
		locationSearchListView.setVisibility(View.GONE);
		isSearching = false;
	}
	
	private void configureForLocationTypeState() {
		// The search field is removed from the layout. Next is disabled until setSelectedLocation
		// enables it again.
		searchField.setVisibility(View.GONE);
		cancelImageButton.setVisibility(View.INVISIBLE);
		upperHintField.setVisibility(View.VISIBLE);
		lowerHintField.setVisibility(View.GONE);
		locationSearchListView.setVisibility(View.INVISIBLE);
		locationTypeListView.setVisibility(View.VISIBLE);
		nextButton.setEnabled(false);
		viewState = ViewState.locationType;
	}
	
	// #########################################################
	// ################ State Changes End ######################
	// #########################################################
	
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Log.d(TAG, "Focus changed " + hasFocus);
			InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Losing focus hides the soft keyboard. Gaining it schedules a tap on the field 200 ms
			// later.
			if (!hasFocus) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			} else {
				simulateTouchOnSearchEditText();
			}
		}
	};
	
	private void simulateTouchOnSearchEditText() {
		// Sends a simulated tap (down and up) to the search field after a short delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "simulatingTouch");
				// Looks the field up by id when the tap fires instead of using
				// searchFieldEditText; both refer to the same view.
				CymetorEditText searchEditText = (CymetorEditText) findViewById(R.id.search_field_editText);
				// Both events use the current uptime as down time and event time, at coordinates
				// (0,0), so the field receives a tap at its top-left corner.
				searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN,
						0,
						0,
						0));
				searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP,
						0,
						0,
						0));
			}
		}, 200);
	}

	AdapterView.OnItemClickListener locationPositionSelectionListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// The click position indexes the adapter's data source directly, so the list must show
			// exactly that data with no header rows.
			LocationSearchListAdapter.LocationItem item = locationSearchListAdapter.mDataSource.get(position);
			searchFieldTitle.setText(item.addressLine1);
			// This only asks the map fragment to resolve the place id. The resulting Place arrives
			// through mapFragmentDidReceivePlaceForPlaceId, which only logs it here.
			requestLocationForPrediction(item.prediction);
			// Returns to the map layout; viewState is not changed here.
			configureForMapState();
		}
	};

	AdapterView.OnItemClickListener locationTypeSelectionListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int selectedIndex, long id) {
			Log.d(TAG, "locationTypeSelectionList clicked.");
			// The last entry of locationTypes opens the custom-type dialog instead of being
			// selected. For example, with four entries, index 3 opens the dialog and indices 0 to
			// 2 are selected directly.
			if (selectedIndex == locationTypes.size() - 1) {
				showAddCustomLocationDialog();
			} else {
				setSelectedLocation(selectedIndex);
			}
		}
	};

	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Programmatic text changes in map mode are ignored here because isSearching is false
			// then.
			if (isSearching)
				mapFragment.getPredictions(s.toString());
		}
	};

	MapFragmentListener mapFragmentListener = new MapFragmentListener() {
		@Override
		public void mapFragmentDidUpdateAddress() {
			Log.d(TAG, "mapFragmentDidUpdateAddress");
			// The resolved address replaces the text of both the edit field and the title.
			if (mapFragment != null)
				setLocation(mapFragment.lastKnownAddress1);
		}

		@Override
		public void mapFragmentDidUpdatePredictions(final ArrayList<LocationPrediction> newPredictions) {
			Log.d(TAG, "mapFragmentDidUpdatePredictions");

			// Predictions that arrive after search mode has been left, or null results, are
			// dropped so that they do not refill the list.
			if (!isSearching || newPredictions == null)
				return;

			// Posts the list update to the UI thread, whatever thread called the listener.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reloadSearchListView(newPredictions);
				}
			});
		}

		@Override
		public void mapFragmentDidReceivePlaceForPlaceId(String placeId, Place place) {
			// Only logs; the Place is not used on this screen.
			Log.d(TAG, "Place: " + placeId);
		}
	};

	private void reloadSearchListView(ArrayList<LocationPrediction> newPredictions) {
		// The adapter is created lazily on the first result, with the application context, and
		// attached once.
		if (locationSearchListAdapter == null) {
			locationSearchListAdapter = new LocationSearchListAdapter(this.getApplicationContext());
			if (locationSearchListView != null)
				locationSearchListView.setAdapter(locationSearchListAdapter);
		}

		locationSearchListAdapter.updateDataSource(newPredictions);
	}

	private void reloadLocationTypeListView(ArrayList<String> locationTypes) {
		if (locationTypeListAdapter == null) {
			locationTypeListAdapter = new LocationTypeListAdapter(this.getApplicationContext());
			if (locationTypeListView != null)
				locationTypeListView.setAdapter(locationTypeListAdapter);
		}

		// Passes -1 where setSelectedLocation passes the chosen index, so no list position matches
		// it on the first load.
		locationTypeListAdapter.updateDataSource(locationTypes, -1);
	}

	void requestLocationForPrediction(LocationPrediction prediction) {
		// A null prediction is ignored, and no place lookup is made.
		if (prediction != null) {
			String placeId = prediction.placeId;
			mapFragment.getPlaceById(placeId);
		}
	}

	private void setSelectedLocation(int selectedIndex) {
		locationTypeListAdapter.updateDataSource(locationTypes, selectedIndex);
		// Stores the text rather than the index, so later insertions of custom types do not change
		// what was chosen.
		selectedLocation = locationTypes.get(selectedIndex);
		nextButton.setEnabled(true);
	}

	private void showAddCustomLocationDialog() {
		// Uses the framework fragment manager that matches the imported
		// android.app.FragmentManager, not the support manager that holds the map fragment.
		FragmentManager fm = getFragmentManager();
		EditTextDialogFragment editTextDialog = new EditTextDialogFragment();
		editTextDialog.show(fm, "EditTextDialogFragment");
	}

	@Override
	public void onDialogPositiveClick(String text) {
		// Inserts before the last entry so that the dialog entry stays last, then selects the new
		// entry. For example, with four entries, the text goes to index 3, the size becomes 5, and
		// size-2 = 3 selects it.
		locationTypes.add(locationTypes.size()-1, text);
		setSelectedLocation(locationTypes.size()-2);
	}
	
	private void setLocation(String location) {
		if (searchFieldEditText != null) {
			// A null address is shown as an empty field rather than passed to setText.
			searchFieldEditText.setText(location == null ? "" : location);
		}
		
		if (searchFieldTitle != null) {
			searchFieldTitle.setText(location == null ? "" : location);
		}
	}
	
	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to connection loss. Each offline broadcast opens a new dialog, and
			// reconnecting does not dismiss one already shown.
			if (!hasInternetConnection()) {
				createNetworkErrorDialog();
			}
		}
	};
	
	 boolean hasInternetConnection() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    // Counts as connected only when an active network exists and reports itself connected.
	    boolean isConnected = activeNetwork != null &&
	                          activeNetwork.isConnected();
	    
	    return isConnected;
	}
	
	 protected void createNetworkErrorDialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(SetLocationActivity.this);
				// The dialog cannot be dismissed by tapping outside it. Settings opens the system
				// wireless settings, and Cancel only closes the dialog.
				builder.setMessage("You need an internet connection to set a location. If available, it can be enabled in the settings.")
						.setTitle("Unable to connect")
						.setCancelable(false)
						.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(i);
					}
				})
				.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
}
