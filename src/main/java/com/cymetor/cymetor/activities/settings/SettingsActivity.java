/*
 * Shows the account settings screen: onCreate binds the check-mark images and user label, fills
 * the label from the pool's current Cognito user, and marks the unit stored on the shared
 * CurrentUser singleton. The unit handlers switch which check mark shows and write the matching
 * code back to that singleton. The edit handlers open the name and password screens. Log-out signs
 * out through AwsHelper before returning to the dashboard with a finish flag.
 */
package com.cymetor.cymetor.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.activities.dashboard.DashboardActivity;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.cymetor.user.CurrentUser;

public class SettingsActivity extends AppCompatActivity {

    /**
     * onCreate shows one of these according to the stored unit, and each unit handler sets both so
     * that only the chosen one stays visible.
     */
    ImageView usUnitsSelectedImage;
    ImageView metricUnitsSelectedImage;
    TextView currentUserText;

    /**
     * Shared singleton, so a unit change made here is seen by any other code holding the same
     * instance.
     */
    CurrentUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        usUnitsSelectedImage = (ImageView) findViewById(R.id.us_units_check);
        metricUnitsSelectedImage = (ImageView) findViewById(R.id.metric_units_check);
        currentUserText = (TextView) findViewById(R.id.user_label);

        currentUser = CurrentUser.getInstance();

        trySetCurrentUserText();

        // 0 = metric units, 1 = US units
        if (currentUser.getPreferredUnit() == 0){
            // Only 0 selects metric; any other code, including an unexpected one, shows the US
            // check mark.
            metricUnitsSelectedImage.setVisibility(View.VISIBLE);
        } else {
            usUnitsSelectedImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If AwsHelper.init has not run, getPool returns null and the call throws; the catch then
     * labels the user "N/A" so the screen still opens.
     */
    private void trySetCurrentUserText() {
        try {
            currentUserText.setText(AwsHelper.getCurrentCognitoUserFromPool().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            currentUserText.setText("N/A");
        }
    }

    public void usUnitsClicked(View view){
        usUnitsSelectedImage.setVisibility(View.VISIBLE);
        metricUnitsSelectedImage.setVisibility(View.INVISIBLE);
        // 1 is the US code that onCreate reads back; metricUnitsClicked writes 0.
        currentUser.setPreferredUnit(1);
    }

    public void metricUnitsClicked(View view){
        usUnitsSelectedImage.setVisibility(View.INVISIBLE);
        metricUnitsSelectedImage.setVisibility(View.VISIBLE);
        currentUser.setPreferredUnit(0);
    }

    public void backClicked(View view){
        finish();
    }

    public void editNameClicked(View view){
        Intent i = new Intent(SettingsActivity.this, ChangeNameActivity.class);
        startActivity(i);
    }

    public void changePasswordClicked(View view){
        Intent i = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
        startActivity(i);
    }

    public void logOutClicked(View view){
        // Sign-out clears the session and cached data before this screen is left, so the dashboard
        // starts without the old user.
        signOut();
        exitToLogin();
    }

    private void signOut() {
        AwsHelper.signOut(SettingsActivity.this);
    }

    private void exitToLogin() {
        // Passes a "finish" extra set to true and then closes this activity; the dashboard decides
        // what the extra does.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.putExtra("finish", true);
        startActivity(intent);
        finish();
    }
}
