/*
 * Lets a newly registered user enter the emailed verification code for the address passed in the
 * launching Intent. It then signs in with the password from the same Intent and moves on to device
 * pairing. On creation it asks for a fresh code, and the Confirm button stays disabled until the
 * code field passes validation. Confirmation runs through the Cognito user pool in the background
 * and reports to confHandler. On success that handler starts a sign-in whose outcome arrives on
 * authenticationInterface, which either opens the pairing screen or closes the wait dialog and
 * shows an error. Failures from confirming or resending both go through handleConfirmationFailure.
 */
package com.cymetor.cymetor.activities.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.UserAuthenticationInterface;
import com.cymetor.cymetor.activities.pairing.StartSetupActivity;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.cymetor.amazon.AwsUserAuthentication;
import com.cymetor.uicomponents.validation.InputValidatorListener;
import com.cymetor.uicomponents.view.inputcontainerlayout.VerificationCodeInputContainerLayout;
import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import java.util.ArrayList;

public class ConfirmEmailActivity extends BaseAccountActivity implements InputValidatorListener {

    private static final String TAG = ConfirmEmailActivity.class.getSimpleName();
    TextView emailView;
    Button btnConfirm;
    VerificationCodeInputContainerLayout layoutCode;
    EditText txtCode;
    /**
     * Set to this Activity in onCreate and used by the resend handler's Toast.
     */
    Context context;
    /**
     * Both come from the Intent extras "email" and "password" and stay null if those extras are
     * missing; the email also serves as the user name looked up in the user pool.
     */
    String emailText;
    String passwordText;
    /**
     * Holds the last dialog from showDialogMessage; its OK button dismisses whatever this field
     * holds at the moment of the click.
     */
    AlertDialog userDialog;
    /**
     * Created only once confirmation succeeds and sign-in starts; closeWaitDialog's catch also
     * covers this still being null.
     */
    ProgressDialog waitDialog;
    DisplayMetrics metrics;
    ImageView logoImage;

    private InputContainerValidatorWrapper inputContainerValidatorWrapper;

    /**
     * This interface handles the callbacks from authentication.
     */
    UserAuthenticationInterface authenticationInterface = new UserAuthenticationInterface() {
        @Override
        public void authenticationSuccess() {
            Log.d(TAG, "authenticationSuccess");
            startPairing();
        }

        @Override
        public void authenticationRequiresDetails() {
            Log.d(TAG, "authenticationRequiresDetails");
        }

        // Closes the wait dialog first so the error is not hidden behind it. Reasons 1 and 5 show
        // the same incorrect-input message, 6 shows the offline message, and any other value shows
        // the generic failure message.
        @Override
        public void authenticationFailed(int reason) {
            Log.d(TAG, "authenticationFailed");
            closeWaitDialog();
            if (reason == 1) {
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.incorrect_input));
            } else if (reason == 5){
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.incorrect_input));
            } else if (reason == 6){
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.login_offline));
            } else {
                showDialogMessage(getString(R.string.login_failed_title), getString(R.string.authentication_failed));
            }
        }
    };

    AwsUserAuthentication userAuthentication;

    GenericHandler confHandler = new GenericHandler() {

        // Signs in with the credentials taken from the Intent. The wait dialog shown right after
        // stays up until authenticationInterface reports a failure or startPairing finishes this
        // Activity.
        @Override
        public void onSuccess() {
            // User was successfully confirmed
            Log.d(TAG, "Email confirmation was successful.");

            // now log in
            userAuthentication.logInWithUsernameAndPassword(emailText, passwordText);
            showWaitDialog("Signing in...");

        }

        @Override
        public void onFailure(Exception exception) {
            // User confirmation failed. Check exception for the cause.
            Log.d(TAG, "Email confirmation Failed.");
            handleConfirmationFailure(exception);
        }
    };

    /**
     * A resend failure goes through the same handling as a confirmation failure, so an exceeded
     * limit or a missing user can also end this screen.
     */
    VerificationHandler resendConfCodeHandler = new VerificationHandler() {
        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
            // A Verification code was sent using {{verificationCodeDeliveryMedium}}.
            Toast.makeText(context,"A new code was sent to "+emailText,Toast.LENGTH_LONG).show();
        }

        @Override

        public void onFailure(Exception e) {
            // Verification code failed to send, check exception for the cause.
            Log.d(TAG, "Failed to send verification code."+e.toString());
            handleConfirmationFailure(e);
        }
    };

    /**
     * Order matters here. initViews must run before initFromIntent so that emailView exists to
     * show the address. initFromIntent must run before resendCode, because the code is requested
     * for emailText. As a result, a new code is sent each time this Activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_email);
        context = this;

        initViews();
        prepareBaseActivity();
        initFromIntent();

        // Initialize the AWS user authentication
        userAuthentication = new AwsUserAuthentication(authenticationInterface);
        resendCode();
    }

    /**
     * The logo is the only view hidden while the keyboard is up. Both layout fields must be
     * assigned before setDynamicViews, which registers listeners on them.
     */
    private void prepareBaseActivity() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        logoImage = (ImageView) findViewById(R.id.imageViewLogo);
        dynamicLinearLayout = (LinearLayout) findViewById(R.id.confirmEmailLinearLayout);
        activityRootView = findViewById(R.id.activityRootLayout);

        ArrayList<View> dynamicViews = new ArrayList<View>();
        dynamicViews.add(logoImage);

        super.setDynamicViews(dynamicViews);
    }

    private void initViews() {
        emailView = (TextView) findViewById(R.id.textview_email);
        layoutCode = (VerificationCodeInputContainerLayout) findViewById(R.id.layout_code);
        txtCode = layoutCode.getTextField();

        inputContainerValidatorWrapper = new InputContainerValidatorWrapper(this);
        inputContainerValidatorWrapper.addToList(layoutCode);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Stays disabled until inputBecameValid is called for the code field.
        btnConfirm.setEnabled(false);
    }

    private void initFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("email")) {
                emailText = extras.getString("email");
                emailView.setText(emailText);
            }
            if (extras.containsKey("password")) {
                passwordText = extras.getString("password");
            }
        }
    }

    public void onClickBack(View v) {
        finish();
    }

    /**
     * Sends the typed code without checking it here, relying on the button being enabled only for
     * valid input; the result arrives asynchronously on confHandler.
     */
    public void onClickConfirm(View v) {

        // Get the confirmation user.
        CognitoUser user = AwsHelper.getPool().getUser(emailText);

        // Get the confirmation code.
        String code = txtCode.getText().toString();

        // Confirm the user
        user.confirmSignUpInBackground(code, true, confHandler);


    }

    public void onClickResend(View v) {
        resendCode();
    }

    private void resendCode() {
        // Get the confirmation user.
        AwsHelper.getPool().getUser(emailText).resendConfirmationCodeInBackground(resendConfCodeHandler);

    }

    private void startPairing() {
        Intent setupIntent = new Intent(this, StartSetupActivity.class);
        setupIntent.putExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE", IntentMessages.PAIR_FIRST_DEVICE);
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so Back
        // from the pairing screen cannot return to these login screens.
        setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(setupIntent);
        finish();
    }

    private void showWaitDialog(String message) {
        Log.d(TAG, "showWaitDialog");
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle(message);
        waitDialog.show();
    }

    private void closeWaitDialog() {
        Log.d(TAG, "closeWaitDialog");
        try {
            waitDialog.dismiss();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogMessage(String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(body).setNeutralButton(getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    userDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        userDialog =  builder.create();
        userDialog.show();



    }

    /**
     * The order of checks matters: the specific Cognito exceptions are subclasses of
     * AmazonClientException, so the generic branch must come last or it would catch them all. A
     * user that does not exist ends the screen with RESULT_CANCELED and an "invalidUser" extra for
     * the caller. An unconfirmed user is only logged, and an exception outside these types shows
     * nothing.
     */
    private void handleConfirmationFailure(Exception e) {
        if(e instanceof UserNotConfirmedException){
            Log.d(TAG, "User is unconfirmed.");
        }else if(e instanceof UserNotFoundException) {
            setResult(RESULT_CANCELED, new Intent().putExtra("invalidUser", true));
            finish();
        }
        else if (e instanceof LimitExceededException){
            showLimitExceededDialog();
        }
        else if (e instanceof CodeMismatchException){
            showCodeExceptionMessage(getString(R.string.conf_code_mismatch_title), getString(R.string.conf_code_mismatch_message));
        }
        else if (e instanceof ExpiredCodeException){
            showCodeExceptionMessage(getString(R.string.conf_code_old_title), getString(R.string.conf_code_old_message));
        } else if (e instanceof AmazonClientException) {
            showDialogMessage(getString(R.string.conf_code_failed_to_send_title), getString(R.string.conf_code_failed_to_send_message));
        }
    }

    /**
     * Offers a retry: the positive button requests a new code and keeps the screen open, while the
     * negative one finishes with RESULT_CANCELED.
     */
    private void showCodeExceptionMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setPositiveButton("RESEND CODE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resendCode();
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Pressing OK here always ends the screen with RESULT_CANCELED instead of leaving the user on
     * it.
     */
    private void showLimitExceededDialog() {
        String title = "Number of Attempts Exceeded";
        String message = "You have exceeded the number of attempts to change the password. Please try again later.";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Validity callbacks from the validator wrapper set up in initViews. Apart from the initial
     * disable there, these are the only calls that change the Confirm button.
     */
    @Override
    public void inputBecameValid() {
        btnConfirm.setEnabled(true);
    }

    @Override
    public void inputBecameInvalid() {
        btnConfirm.setEnabled(false);
    }
}
