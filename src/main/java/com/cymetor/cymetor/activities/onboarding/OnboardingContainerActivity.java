/*
 * Acts as an entry screen that either restarts a stored session or shows the onboarding pager. If
 * LocalAppHistory has no record of onboarding, it builds a ViewPager with a welcome page and six
 * layout pages. Skip and Get Started record onboarding as seen and then open login. Otherwise no
 * layout is set and AwsUserAuthentication tries to restart the session. Success starts foreground
 * sync and routes to pairing or dashboard by the user's serial numbers, waiting for CurrentUser's
 * callback if the user is not ready; the other outcomes open login. The auth callbacks and a local
 * broadcast receiver are attached only between onResume and onPause.
 */
package com.cymetor.cymetor.activities.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.LocalAppHistory;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.UserAuthenticationInterface;
import com.cymetor.cymetor.activities.dashboard.DashboardActivity;
import com.cymetor.cymetor.activities.login.LoginActivity;
import com.cymetor.cymetor.activities.pairing.StartSetupActivity;
import com.cymetor.cymetor.amazon.AwsUserAuthentication;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.sync.SyncScheduleLogic;
import com.cymetor.cymetor.user.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class OnboardingContainerActivity extends FragmentActivity {

    private static final String TAG = OnboardingContainerActivity.class.getSimpleName();

    /**
     * The application context, used for the singletons and for LocalAppHistory.
     */
    Context context;

    ViewPager viewPager;
    private OnboardingPageAdapter mPagerAdapter;

    AwsUserAuthentication userAuthentication;
    CurrentUser currentUser;
    InstrumentDataContainer instrumentDataContainer;

    PageNumberControl pageNumberControl;
    ImageButton btnArrow;
    Button btnSkip, btnGetStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window that is created
        // there.
        setTheme(R.style.CymetorTransparentTheme);
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        context = getApplicationContext();

        instrumentDataContainer = InstrumentDataContainer.getInstance(this);
        currentUser = CurrentUser.getInstance(context);

        LocalAppHistory appHistory = new LocalAppHistory();

        // A returning user never gets a content view here. The screen only waits for the session
        // restart result and then leaves.
        if (appHistory.hasSeenOnboarding(context)) {
            userAuthentication = new AwsUserAuthentication(authenticationInterface);
            userAuthentication.attemptToRestartUserSession();
        } else {
            configureOnboardingActivityForUse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receives instrument data events only while in the foreground; onPause unregisters the
        // receiver.
        registerDataEventReceiver();

        // Restores the callbacks that onPause cleared.
        if(userAuthentication != null) {
            userAuthentication.userAuthenticationInterface = authenticationInterface;
        }

        // Reattached only once authenticationSuccess has created the callback for a user who was
        // not ready.
        if(currentUser != null && currentUserInterface != null) {
            currentUser.currentUserInterface = currentUserInterface;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDataEventReceiver();

        if(userAuthentication != null) {
            // Cleared here and restored in onResume, so these callbacks are attached only while
            // the activity is in the foreground.
            userAuthentication.userAuthenticationInterface = null;
        }

        if(currentUser != null) {
            currentUser.currentUserInterface = null;
        }
    }

    /**
     * Kept so onResume can put the CurrentUser callback back after onPause removes it. It stays
     * null until a not-ready user signs in.
     */
    CurrentUser.CurrentUserInterface currentUserInterface;

    UserAuthenticationInterface authenticationInterface = new UserAuthenticationInterface() {
        @Override
        public void authenticationSuccess() {
            Log.d(TAG, "User is logged in");
            // Both branches start foreground sync before choosing the next screen; the second
            // branch waits for CurrentUser to update first.
            if(currentUser.isReady) {
                // Start the data service
                SyncScheduleLogic syncScheduleLogic = SyncScheduleLogic.getInstance(context);
                syncScheduleLogic.startForegroundSyncMode();

                launchNextActivity();
            } else {
                // Stored on CurrentUser and in the field at once, so a pause and resume between
                // now and the update does not lose the callback.
                currentUser.currentUserInterface = currentUserInterface = new CurrentUser.CurrentUserInterface() {
                    @Override
                    public void currentUserWasUpdated() {
                        Log.d(TAG, "currentUserWasUpdated");

                        SyncScheduleLogic syncScheduleLogic = SyncScheduleLogic.getInstance(context);
                        syncScheduleLogic.startForegroundSyncMode();

                        launchNextActivity();
                    }
                };
            }
        }

        @Override
        public void authenticationRequiresDetails() {

            LocalAppHistory appHistory = new LocalAppHistory();

            // Login opens whether or not onboarding has been seen.
            if (appHistory.hasSeenOnboarding(context)) {
                finishAndStartLogin();
            } else {
                finishAndStartLogin();
            }
        }

        @Override
        public void authenticationFailed(int reason) {
            // Every failure reason leads to login.
            finishAndStartLogin();
        }
    };

    private void configureOnboardingActivityForUse() {

        setContentView(R.layout.activity_onboarding);

        configurePages();

        // Page 0 is the welcome page, where the dots, Skip and the arrow are hidden.
        final int FIRST_PAGE = 0;
        updatePageControlsForPageNumber(FIRST_PAGE);
    }

    private void configurePages() {
        List<Fragment> fragments = new ArrayList<>();

        // The welcome fragment takes pager index 0, ahead of the six layout pages.
        OnboardingWelcomeActivity fragmentWelcome = (OnboardingWelcomeActivity) OnboardingWelcomeActivity.instantiate(this, OnboardingWelcomeActivity.class.getName());
        fragments.add(fragmentWelcome);

        List<Integer> ids = new ArrayList<>();
        ids.add(R.layout.onboarding_page1);
        ids.add(R.layout.onboarding_page2);
        ids.add(R.layout.onboarding_page3);
        ids.add(R.layout.onboarding_page4);
        ids.add(R.layout.onboarding_page5);
        ids.add(R.layout.onboarding_page6);

        // Each page fragment is given one layout id, which gives seven fragments in total.
        for(int n = 0; n < ids.size(); n++) {
            OnboardingPageActivity fragment = (OnboardingPageActivity) OnboardingPageActivity.instantiate(this, OnboardingPageActivity.class.getName());
            fragment.id = ids.get(n);
            fragments.add(fragment);
        }

        mPagerAdapter = new OnboardingPageAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.onboardingPager);
        // Each view lookup is null-checked, so a layout missing one of these views still loads.
        if(viewPager != null) {
            viewPager.setAdapter(mPagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int selectedPageNumber) {
                    // A swipe moves the dot indicator and refreshes which buttons are visible.
                    pageNumberControl.selectPageNumber(selectedPageNumber);
                    updatePageControlsForPageNumber(selectedPageNumber);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnArrow = (ImageButton) findViewById(R.id.btn_arrow);
        btnGetStarted = (Button) findViewById(R.id.btn_getstarted);

        pageNumberControl = (PageNumberControl) findViewById(R.id.pageNumberControl);
        if(pageNumberControl != null) {
            // The number of pages used by the control does not have to equal the actual number of pages
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // With seven fragments, the control is given six pages together with the screen
            // density.
            pageNumberControl.setNumberOfPages(fragments.size() - 1, metrics.density);
        }
    }

    /**
     * With seven pages, pages 1 to 5 show the dots, Skip and the arrow. Page 0 hides everything,
     * and page 6 shows only Get Started.
     */
    private void updatePageControlsForPageNumber(int selectedPage) {
        if(pageNumberControl != null) {
            pageNumberControl.setVisibility(isBetweenFirstAndLastPage(selectedPage) ? View.VISIBLE : View.INVISIBLE);
        }

        if(btnSkip != null){
            btnSkip.setVisibility(isBetweenFirstAndLastPage(selectedPage) ? View.VISIBLE : View.INVISIBLE);
        }

        if(btnArrow != null) {
            btnArrow.setVisibility(isBetweenFirstAndLastPage(selectedPage) ? View.VISIBLE : View.INVISIBLE);
        }

        if(btnGetStarted != null) {
            btnGetStarted.setVisibility(selectedPage == mPagerAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean isBetweenFirstAndLastPage(int selectedPage) {
        // Both ends are excluded, so the first and last pages return false.
        return 0 < selectedPage && selectedPage < mPagerAdapter.getCount() - 1;
    }

    public void onClickSkip(View v) {
        LocalAppHistory appHistory = new LocalAppHistory();
        appHistory.setHasSeenOnboarding(getApplicationContext());
        finishAndStartLogin();
    }

    public void onClickArrow(View v) {
        int currentPage = viewPager.getCurrentItem();
        // On the last page the index stays the same, so the pager stays put. The controls are
        // refreshed directly as well as through onPageSelected.
        if(viewPager.getCurrentItem() < mPagerAdapter.getCount() - 1) {
            currentPage++;
        }
        viewPager.setCurrentItem(currentPage, true);
        updatePageControlsForPageNumber(currentPage);
    }

    public void onClickGetStarted(View v) {
        LocalAppHistory appHistory = new LocalAppHistory();
        appHistory.setHasSeenOnboarding(getApplicationContext());
        finishAndStartLogin();
    }

    private void exitAndStartDashboard() {
        Intent intent = new Intent(OnboardingContainerActivity.this, DashboardActivity.class);
        intent = putEventualExtra(intent);
        // Clears the task so that the dashboard becomes the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finishAndStartNewActivity(intent);
    }

    private Intent putEventualExtra(Intent intent) {
        // The initial instrument is copied only when this screen was started from a notification.
        if(getIntent().hasExtra(IntentMessages.START_FROM_NOTIFICATION)) {
            intent.putExtra(IntentMessages.INITIAL_INSTRUMENT, getInitialInstrumentExtra());
        }
        return intent;
    }

    private String getInitialInstrumentExtra() {
        // Returns null when the starting intent has no such extra.
        return getIntent().getStringExtra(IntentMessages.INITIAL_INSTRUMENT);
    }

    private void finishAndStartLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        finishAndStartNewActivity(intent);
    }

    private void exitAndStartPairing() {
        Intent intent = new Intent(OnboardingContainerActivity.this, StartSetupActivity.class);
        finishAndStartNewActivity(intent);
    }

    private void finishAndStartNewActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    private void launchNextActivity() {

        Log.d(TAG, "Waiting to launch next activity");

        CurrentUser currentUser = CurrentUser.getInstance(context);
        ArrayList<String> userInstrumentSerialNumbers = currentUser.getInstrumentSerialNumbers();

        // Same rule as LoginActivity: no serial numbers leads to pairing, any serial number leads
        // to the dashboard.
        if (userInstrumentSerialNumbers.isEmpty()) {
            exitAndStartPairing();
        } else {
            exitAndStartDashboard();
        }
    }

    private void registerDataEventReceiver() {
        IntentFilter filter = new IntentFilter();
        // The three local broadcast actions handled by instrumentDataEventReceiver.
        filter.addAction("DATA_WAS_UPDATED");
        filter.addAction("NO_DATA_TO_LOAD");
        filter.addAction("INSTRUMENT_DATA_IS_READY");
        LocalBroadcastManager.getInstance(this).registerReceiver(instrumentDataEventReceiver, filter);
    }

    private void unregisterDataEventReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(instrumentDataEventReceiver);
    }

    BroadcastReceiver instrumentDataEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only INSTRUMENT_DATA_IS_READY changes screens; the other two actions just log or do
            // nothing.
            switch (intent.getAction()){
                case "DATA_WAS_UPDATED":
                    break;
                case "NO_DATA_TO_LOAD":
                    Log.d(TAG, "noDataToLoad");
                    break;
                case "INSTRUMENT_DATA_IS_READY":
                    Log.d(TAG, "instrumentDataIsReady");

                    // Routes on the loaded instrument list rather than on the user's serial
                    // numbers.
                    if (!instrumentDataContainer.getInstruments().isEmpty()) {

                        Log.d(TAG, "Starting dashboard");
                        exitAndStartDashboard();

                    } else {
                        Log.d(TAG, "Starting pairing");
                        exitAndStartPairing();
                    }
                    break;
            }
        }
    };
}
