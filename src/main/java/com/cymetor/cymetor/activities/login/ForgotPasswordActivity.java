/*
 * Takes the email of an account whose password was forgotten and starts
 * ConfirmForgotPasswordActivity for a result, passing the email under USER_NAME_MESSAGE. The reset
 * button follows the email field's validity, as reported through the validator wrapper. The
 * returned result decides whether this screen closes or shows a user-not-found dialog. The screen
 * also links back to login and to account creation.
 */
package com.cymetor.cymetor.activities.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetor.cymetor.R;
import com.cymetor.uicomponents.validation.InputValidatorListener;
import com.cymetor.uicomponents.view.inputcontainerlayout.EmailInputContainerLayout;

import java.util.ArrayList;

public class ForgotPasswordActivity extends BaseAccountActivity implements InputValidatorListener {

    /**
     * Request code that onActivityResult matches to recognise the reset screen's result; results
     * for other request codes are ignored.
     */
    private static final int RESET_PASSWORD_REQUEST = 20;
    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();

    /**
     * Must equal the key that ConfirmForgotPasswordActivity reads the email from; both classes
     * declare the same string.
     */
    public final static String USER_NAME_MESSAGE = "com.cymetor.cymetor.USER_NAME_MESSAGE";

    EmailInputContainerLayout layoutEmail;
    Button btnReset;

    InputContainerValidatorWrapper inputContainerValidatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        try {
            layoutEmail = (EmailInputContainerLayout) findViewById(R.id.layout_email);
            btnReset = (Button) findViewById(R.id.btn_reset);
            // Starts disabled until the email field is reported valid.
            if (btnReset != null)
                btnReset.setEnabled(false);
        } catch (NullPointerException e) {
        }
        activityRootView = findViewById(R.id.activityRootLayout);
        dynamicLinearLayout = (LinearLayout) findViewById(R.id.forgotPasswordLinearLayout);
        ImageView logoImage = (ImageView) findViewById(R.id.imageViewLogo);
        LinearLayout toLoginLayout = (LinearLayout) findViewById(R.id.toLoginLayout);

        ArrayList<View> dynamicViews = new ArrayList<>();
        dynamicViews.add(logoImage);
        dynamicViews.add(toLoginLayout);
        super.setDynamicViews(dynamicViews);

        inputContainerValidatorWrapper = new InputContainerValidatorWrapper(this);
        inputContainerValidatorWrapper.addToList(layoutEmail);
    }

    public void onClickBack(View v) {
        Log.d(TAG, "onClickBack");
        Intent backIntent = new Intent(this, LoginActivity.class);
        // Starts a new login screen without finishing this one.
        startActivity(backIntent);
    }

    public void onClickReset(View v) {
        String email = layoutEmail.getText();
        Intent goToConfirmForgotPassword = new Intent(this, ConfirmForgotPasswordActivity.class);
        goToConfirmForgotPassword.putExtra(USER_NAME_MESSAGE, email);

        // Started for a result, so the reset screen's outcome comes back through onActivityResult.
        startActivityForResult(goToConfirmForgotPassword, RESET_PASSWORD_REQUEST);
    }

    public void onClickSignUp(View v) {
        Intent createAccountIntent = new Intent(this, CreateAccountActivity.class);
        startActivity(createAccountIntent);
        // Finishing means pressing back on the sign-up screen does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESET_PASSWORD_REQUEST) {
            handleResultWithData(resultCode, data);
        }
    }

    private void handleResultWithData(int resultCode, Intent data) {
        // RESULT_OK closes this screen; any result code other than OK or CANCELED is ignored.
        if (resultCode == RESULT_OK) {
            this.finish();
        } else if (resultCode == RESULT_CANCELED) {
            handleUnsuccessfulResult(data);
        }
    }

    private void handleUnsuccessfulResult(Intent data) {
        // Without result data the reset screen was simply closed; otherwise it may report an unknown user.
        if (data == null) {
            this.finish();
        } else {
            // True only when the reset screen reported an unknown user; then this screen stays
            // open for another email, and with the flag false nothing happens.
            boolean invalidUser = data.getBooleanExtra("invalidUser", false);
            if (invalidUser) showUserNotFoundDialog();
        }
    }

    private void showUserNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("User Not Found")
                .setMessage("The email address you entered is not linked to an Cymetor user.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void inputBecameValid() {
        btnReset.setEnabled(true);
    }

    @Override
    public void inputBecameInvalid() {
        btnReset.setEnabled(false);
    }
}
