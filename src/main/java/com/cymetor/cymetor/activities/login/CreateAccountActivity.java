/*
 * Collects a name, email and password and registers a new Cognito user pool account, using the
 * email as the user name. The sign-up button is enabled only while the validator wrapper reports
 * all three fields valid. Pressing it checks for a network connection and then submits in the
 * background. A successful sign-up passes the credentials and code delivery details to
 * ConfirmEmailActivity and closes this screen, while failures show dialogs through
 * tryCreateAndShowDialog. A terms-and-conditions fragment can open over the form, and back
 * navigation closes that fragment before leaving the activity.
 */
package com.cymetor.cymetor.activities.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.activities.TermsAndConditionsFragment;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.cymetor.internet_util.NetworkUtility;
import com.cymetor.uicomponents.validation.InputValidatorListener;
import com.cymetor.uicomponents.view.inputcontainerlayout.EmailInputContainerLayout;
import com.cymetor.uicomponents.view.inputcontainerlayout.NameInputContainerLayout;
import com.cymetor.uicomponents.view.inputcontainerlayout.PasswordInputContainerLayout;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class CreateAccountActivity extends BaseAccountActivity implements InputValidatorListener {

    private final static String TAG = CreateAccountActivity.class.getSimpleName();

    NameInputContainerLayout layoutUsername;
    EmailInputContainerLayout layoutEmail;
    PasswordInputContainerLayout layoutPassword;
    Button btnSignUp;

    ImageView logoImage;
    LinearLayout toLoginLayout;

    /**
     * Copies of the field text taken when sign-up is pressed; confirmSignUp later forwards
     * emailInput and passwordInput, so they are set before the request is sent.
     */
    String nameInput;
    String emailInput;
    String passwordInput;

    InputContainerValidatorWrapper inputContainerValidatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        activityRootView = findViewById(R.id.activityRootLayout);
        dynamicLinearLayout = (LinearLayout) findViewById(R.id.dynamic_linear_layout);
        layoutUsername = (NameInputContainerLayout) findViewById(R.id.nameInputLayout);
        layoutEmail = (EmailInputContainerLayout) findViewById(R.id.emailInputLayout);
        layoutPassword = (PasswordInputContainerLayout) findViewById(R.id.passwordInputLayout);

        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
        btnSignUp.setEnabled(false);

        logoImage = (ImageView) findViewById(R.id.imageViewLogo);
        toLoginLayout = (LinearLayout) findViewById(R.id.layout_login);

        List<View> dynamicViews = new ArrayList<>();
        dynamicViews.add(logoImage);
        dynamicViews.add(toLoginLayout);
        super.setDynamicViews(dynamicViews);

        inputContainerValidatorWrapper = new InputContainerValidatorWrapper(this);
        inputContainerValidatorWrapper.addToList(layoutPassword);
        inputContainerValidatorWrapper.addToList(layoutUsername);
        inputContainerValidatorWrapper.addToList(layoutEmail);

    }

    public void onClickTermsAndConditions(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Centre of the tapped view in its parent's coordinates, passed to the fragment; for
        // example, x 100 and width 50 give 100 + 25 = 125.
        int fragmentViewX = (int) (v.getX() + v.getWidth() / 2.0F);
        int fragmentViewY = (int) (v.getY() + v.getHeight() / 2.0F);
        int materialBackground = 1;
        Fragment fragment = TermsAndConditionsFragment.newInstance(fragmentViewX, fragmentViewY, materialBackground);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added into the root layout and put on the back stack; popBackStack below closes it
        // through the fragment's own remove().
        fragmentTransaction.add(activityRootView.getId(), fragment).addToBackStack(null).commit();
    }

    public void onClickSignUp(View v) {
        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        nameInput = layoutUsername.getText();
        emailInput = layoutEmail.getText();
        passwordInput = layoutPassword.getText();

        // Name and email are sent as user attributes, and the email is also used as the user name
        // in the request below.
        userAttributes.addAttribute("name",nameInput);
        userAttributes.addAttribute("email", emailInput);

        Log.i(TAG,"Sign up pressed" + nameInput + " " + emailInput);
        //Sign up user
        if (NetworkUtility.hasNetworkConnection(this)) {
            // The null argument is the validation data; the outcome arrives in signUpHandler.
            AwsHelper.getPool().signUpInBackground(emailInput, passwordInput, userAttributes, null, signUpHandler);

        } else {
            // Without a connection no request is made, and this dialog's OK button only logs the
            // click.
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("No Internet Connection");
            b.setMessage("An internet connection is required when creating an account.\n Try again after switching on WiFi or the cellular network.");
            b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "Alert clicked OK");
                }
            });
            tryCreateAndShowDialog(b);
        }
    }

    @Override
    public void inputBecameValid() {
        btnSignUp.setEnabled(true);
    }

    @Override
    public void inputBecameInvalid() {
        btnSignUp.setEnabled(false);
    }

    SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser cognitoUser, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
            // Every success goes to email confirmation, whatever signUpConfirmationState says.
            confirmSignUp(cognitoUserCodeDeliveryDetails);
        }

        @Override
        public void onFailure(Exception exception) {
            // Exact class comparison: only UsernameExistsException itself shows the dialog. Every
            // other failure is logged and shows a general error dialog.
            if (exception.getClass().equals(UsernameExistsException.class)) {
                Log.d(TAG, "User exists!");
                showUserExistsDialog();
            } else {
                Log.d(TAG, "Unknown Exception :");
                exception.printStackTrace();
                AlertDialog.Builder b = new AlertDialog.Builder(CreateAccountActivity.this);
                b.setTitle("Sign Up Failed");
                b.setMessage("The account could not be created. Check your details and try again.");
                b.setPositiveButton("OK", null);
                tryCreateAndShowDialog(b);
            }
        }
    };

    /**
     * Every dialog in this class is shown through here. It skips the dialog if the activity is
     * finishing, and any exception thrown by show() goes to Crashlytics instead of propagating.
     */
    private void tryCreateAndShowDialog(AlertDialog.Builder b) {
        if (!this.isFinishing()) {
            AlertDialog a = b.create();
            try {
                a.show();
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }
        }
    }

    public void onClickLogin(View v) {
        // Returns to whichever screen started this one.
        finish();
    }

    private void showUserExistsDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("This Email Is Already in Use");
        b.setMessage("The e-mail address entered is already registered with an Cymetor account. \n\nClick log in instead, or enter another e-mail address.");
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // LOG IN closes this screen so the previous one is shown; OK only dismisses and keeps the
        // form as entered.
        b.setNeutralButton("LOG IN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        tryCreateAndShowDialog(b);
    }

    private void confirmSignUp(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
        Intent intent = new Intent(this, ConfirmEmailActivity.class);
        // Extras for ConfirmEmailActivity: source marks the flow as a sign-up, and the password
        // travels with the email and the code delivery details.
        intent.putExtra("source","signup");
        intent.putExtra("email", emailInput);
        intent.putExtra("password", passwordInput);
        intent.putExtra("destination", cognitoUserCodeDeliveryDetails.getDestination());
        intent.putExtra("deliveryMed", cognitoUserCodeDeliveryDetails.getDeliveryMedium());
        intent.putExtra("attribute", cognitoUserCodeDeliveryDetails.getAttributeName());
        startActivity(intent);
        overridePendingTransition(R.anim.move_left_enter_activity, R.anim.move_left_exit_activity);
        // Finishing removes the form, so pressing back on the confirmation screen does not return
        // here.
        finish();
    }

    /////////////////////////////////////
    // Back button event
    /////////////////////////////////////
    @Override
    public void onBackPressed() {
        // System back, the back button and the close button all go through popBackStack.
        popBackStack();
    }

    public void backButtonClicked(View view) {
        popBackStack();
    }

    public void closeButtonClicked(View view) {
        popBackStack();
    }

    /**
     * A null or empty support fragment list means no fragment is open, so normal back handling
     * applies; otherwise only the first fragment in the list is considered.
     */
    private void popBackStack() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null) {
            handleBackPressed();
        } else if (fragmentList.isEmpty()) {
            handleBackPressed();
        } else {
            closeFragment(getSupportFragmentManager().getFragments().get(0));
        }
    }

    private void closeFragment(Fragment fragment) {
        // Only the terms fragment is closed through its own remove(); any other fragment falls
        // through to normal back handling.
        if (fragment instanceof TermsAndConditionsFragment) {
            ((TermsAndConditionsFragment) fragment).remove();
        } else {
            handleBackPressed();
        }
    }

    private void handleBackPressed() {
        // Pops the framework fragment manager's back stack when it has entries, and otherwise
        // falls back to the superclass's onBackPressed.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
