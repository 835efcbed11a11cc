/*
 * Runs the email and password sign-in screen. onCreate connects both input layouts through
 * InputContainerValidatorWrapper, so this activity's validity callbacks enable or disable the
 * login button. It also creates an AwsUserAuthentication that reports back through
 * authenticationInterface. A login click stores the entered values, starts the login and shows a
 * wait dialog. On success the dashboard opens, or, if CurrentUser is not ready, the screen waits
 * for its update callback and then picks pairing or dashboard from the user's instrument serial
 * numbers. Failures close the dialog and either open email confirmation or show a message.
 */
package com.cymetor.cymetor.activities.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.UserAuthenticationInterface;
import com.cymetor.cymetor.activities.dashboard.DashboardActivity;
import com.cymetor.cymetor.activities.pairing.StartSetupActivity;
import com.cymetor.cymetor.amazon.AwsUserAuthentication;
import com.cymetor.cymetor.user.CurrentUser;
import com.cymetor.uicomponents.validation.InputValidatorListener;
import com.cymetor.uicomponents.view.inputcontainerlayout.EmailInputContainerLayout;
import com.cymetor.uicomponents.view.inputcontainerlayout.PasswordInputContainerLayout;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends BaseAccountActivity implements InputValidatorListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Keeps the per-layout listeners that drive inputBecameValid and inputBecameInvalid below.
     */
    InputContainerValidatorWrapper inputContainerValidatorWrapper;

    EmailInputContainerLayout layoutEmail;
    PasswordInputContainerLayout layoutPassword;

    EditText txtEmail;
    EditText txtPassword;

    Button btnLogin;

    /**
     * Set by getUserAuthentication and read by launchConfirmEmail; the locals of the same names in
     * onClickLogin do not touch these.
     */
    private String email;
    private String password;

    ImageView logoImage;

    LinearLayout toSignupLayout;

    AwsUserAuthentication userAuthentication;

    CurrentUser currentUser;

    ProgressDialog waitDialog;
    AlertDialog userDialog;

    /**
     * Receives the login result. Each handled outcome except authenticationRequiresDetails first
     * closes the wait dialog shown by onClickLogin.
     */
    UserAuthenticationInterface authenticationInterface = new UserAuthenticationInterface() {
        @Override
        public void authenticationSuccess() {
            Log.d(TAG, "authenticationSuccess");
            closeWaitDialog();
            // A ready user goes straight to the dashboard. Otherwise a new wait dialog stays up
            // until CurrentUser reports an update.
            if(currentUser.isReady) {
                Log.d(TAG, "User is ready");
                exitAndLaunchDashboard();
            } else {
                Log.d(TAG, "User is NOT ready");
                prepareUserAccount();
            }
        }

        @Override
        public void authenticationRequiresDetails() {
            // Only logs, so the signing-in dialog stays open in this case.
            Log.d(TAG, "authenticationRequiresDetails");
        }

        @Override
        public void authenticationFailed(int reason) {
            Log.d(TAG, "authenticationFailed");
            closeWaitDialog();
            // Reason 2 opens email confirmation. Reasons 1 and 5 both show the incorrect-input
            // text, 6 shows the offline text, and any other value shows the generic
            // authentication-failed text.
            if(reason == 2) {
                launchConfirmEmail();
            } else if (reason == 1) {
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.incorrect_input));
            } else if (reason == 5) {
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.incorrect_input));
            } else if (reason == 6) {
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.login_offline));
            } else {
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.authentication_failed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Log.d(TAG, "onCreate");

        // Set up the login form.
        activityRootView = findViewById(R.id.activityRootLayout);

        currentUser = CurrentUser.getInstance();

        layoutEmail = (EmailInputContainerLayout) findViewById(R.id.emailInputLayout);
        // INVISIBLE hides the error text but still reserves its space in the layout.
        layoutEmail.getErrorTextView().setVisibility(View.INVISIBLE);

        layoutPassword = (PasswordInputContainerLayout) findViewById(R.id.passwordInputLayout);
        layoutPassword.getErrorTextView().setVisibility(View.INVISIBLE);

        txtEmail = layoutEmail.getTextField();
        txtPassword = layoutPassword.getTextField();

        btnLogin = (Button) findViewById(R.id.btn_login);
        // Stays disabled until the wrapper reports both layouts valid.
        btnLogin.setEnabled(false);

        logoImage = (ImageView) findViewById(R.id.imageViewLogo);

        dynamicLinearLayout = (LinearLayout) findViewById(R.id.loginLinearLayout);
        toSignupLayout = (LinearLayout) findViewById(R.id.layout_sign_up);

        // Only the logo is handed to the base class as a dynamic view.
        ArrayList<View> dynamicViews = new ArrayList<>();
        dynamicViews.add(logoImage);

        super.setDynamicViews(dynamicViews);

        // The wrapper reports to this activity, so its valid and invalid events land in
        // inputBecameValid and inputBecameInvalid.
        inputContainerValidatorWrapper = new InputContainerValidatorWrapper(this);
        inputContainerValidatorWrapper.addToList(layoutEmail);
        inputContainerValidatorWrapper.addToList(layoutPassword);

        userAuthentication = new AwsUserAuthentication(authenticationInterface);

    }

    public void onClickForgotPassword(View v) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    public void onClickSignUp(View v) {
        Intent intent = new Intent(this, CreateAccountActivity.class);
        startActivity(intent);
    }

    public void onClickLogin(View v) {

        String password = txtPassword.getText().toString();
        String email = txtEmail.getText().toString();

        // Stores email and password in fields before the request, so launchConfirmEmail can
        // forward them if the result asks for confirmation.
        getUserAuthentication();
        userAuthentication.logInWithUsernameAndPassword(email, password);

        showWaitDialog("Signing in...");

    }

    private boolean inputIsValid() {

        if(txtEmail != null && txtPassword != null) {

            if(txtEmail.getText().length() > 0 && txtPassword.getText().length() > 0) {
                return true;
            }
        }

        return false;
    }

    private void getUserAuthentication() {

        email = txtEmail.getText().toString();
        // The password field is refreshed on every call, so it always holds the value just entered.
        if(password == null) {
            txtEmail.setText(email);
        }
        password = txtPassword.getText().toString();
    }

    private void launchConfirmEmail() {

        Intent intent =  new Intent(this, ConfirmEmailActivity.class);
        // Passes the stored credentials under the keys "email" and "password".
        intent.putExtra("email", email)
                .putExtra("password", password);
        startActivity(intent);
    }

    private void exitAndLaunchDashboard() {
        Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
        // Clearing the task removes this screen from the back stack, so Back from the dashboard
        // does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void prepareUserAccount() {

        // The callback is assigned on the shared CurrentUser instance and replaces whatever
        // callback was there before.
        currentUser.currentUserInterface = new CurrentUser.CurrentUserInterface() {
            @Override
            public void currentUserWasUpdated() {
                Log.d(TAG, "currentUserWasUpdated");
                closeWaitDialog();
                launchNextActivity();
            }
        };

        // The callback is installed before the dialog appears; currentUserWasUpdated closes the
        // dialog and moves on.
        showWaitDialog("Preparing your account");
    }

    private void exitAndStartPairing() {
        Intent intent = new Intent(LoginActivity.this, StartSetupActivity.class);
        // Tells the setup screen to pair a first device.
        intent.putExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE", IntentMessages.PAIR_FIRST_DEVICE);
        finishAndStartNewActivity(intent);
    }

    private void finishAndStartNewActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    private void launchNextActivity() {

        Log.d(TAG, "Waiting to launch next activity");

        CurrentUser currentUser = CurrentUser.getInstance(getApplicationContext());
        ArrayList<String> userInstrumentSerialNumbers = currentUser.getInstrumentSerialNumbers();

        // No serial numbers means no instrument yet, so pairing starts; otherwise the dashboard
        // opens.
        if (userInstrumentSerialNumbers.isEmpty()) {
            exitAndStartPairing();
        } else {
            exitAndLaunchDashboard();
        }

    }

    private void showWaitDialog(String message) {
        Log.d(TAG, "showWaitDialog");
        // A new dialog is made on each call and only the latest is kept, so closeWaitDialog
        // dismisses only that one. After login succeeds, "Signing in..." is closed before
        // "Preparing your account" replaces it.
        waitDialog = new ProgressDialog(LoginActivity.this);
        waitDialog.setTitle(message);
        tryShowDialog(waitDialog);
    }

    private void closeWaitDialog() {
        Log.d(TAG, "closeWaitDialog");
        // Any exception is ignored, including the NullPointerException raised when no wait dialog
        // has been shown yet.
        try {
            waitDialog.dismiss();
        } catch (Exception e) {}
    }

    private void showDialogMessage(String title, String body) {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(title)
                .setMessage(body)
                .setNeutralButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try {
                            // userDialog refers to the most recently built message dialog.
                            userDialog.dismiss();
                        } catch (Exception e) {
                            // don't do anything
                        }
                    }
                });

        userDialog = builder.create();
        tryShowDialog(userDialog);
    }

    private void tryShowDialog(Dialog d) {
        // Check if activity is still present
        if(!isFinishing()) {
            // A failure to show is logged to Crashlytics instead of crashing the screen.
            try {
                d.show();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void inputBecameValid() {
        // Reached only when the wrapper has found every registered layout valid.
        btnLogin.setEnabled(true);
    }

    @Override
    public void inputBecameInvalid() {
        // Any invalid report disables login, even while both fields hold text.
        btnLogin.setEnabled(false);
    }
}
