/*
 * Completes a password reset for the email passed in the launching intent. onCreate asks the
 * Cognito user pool to start the forgot-password flow right away. When the pool asks for the reset
 * code, a worker thread blocks on the waitForUserInput semaphore until the confirm button releases
 * it. The worker then reads the code and new password fields and continues the task. Success and
 * each failure type end in a dialog, and most dialogs either finish the screen or restart the flow
 * with a new code. The confirm button is enabled only while the validator wrapper reports the two
 * input fields valid.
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
import android.widget.Toast;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.uicomponents.validation.InputValidatorListener;
import com.cymetor.uicomponents.view.inputcontainerlayout.PasswordInputContainerLayout;
import com.cymetor.uicomponents.view.inputcontainerlayout.VerificationCodeInputContainerLayout;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class ConfirmForgotPasswordActivity extends BaseAccountActivity implements InputValidatorListener {

    /**
     * Intent extra key for the email; ForgotPasswordActivity declares the same string and uses it
     * when starting this screen, so the two values must stay equal.
     */
    public final static String USER_NAME_MESSAGE = "com.cymetor.cymetor.USER_NAME_MESSAGE";

    private final static String TAG = ConfirmForgotPasswordActivity.class.getSimpleName();

    ImageView logoImage;

    PasswordInputContainerLayout layoutPassword;
    VerificationCodeInputContainerLayout layoutCode;
    Button btnConfirm;

    AccountDialogs accountDialogs;
    /**
     * Email read from the intent, or null if the extra is absent; it is the Cognito user name for
     * every reset request made here and appears in the code-sent toast.
     */
    String email;

    InputContainerValidatorWrapper inputContainerValidatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_forgot_password);
        // Removes the semaphore's initial permit so that any permit the worker later acquires can
        // only come from a confirm click.
        waitForUserInput.drainPermits();
        Intent intent = getIntent();
        email = intent.getStringExtra(USER_NAME_MESSAGE);
        Log.d(TAG, "Received extra: " + email);
        // Asks Cognito to send a reset code to this user; the outcome arrives in
        // forgotPasswordHandler as getResetCode, onSuccess or onFailure.
        AwsHelper.getPool().getUser(email).forgotPasswordInBackground(forgotPasswordHandler);
        accountDialogs = new AccountDialogs(ConfirmForgotPasswordActivity.this);
        layoutCode = (VerificationCodeInputContainerLayout) findViewById(R.id.layout_code);
        layoutPassword = (PasswordInputContainerLayout) findViewById(R.id.layout_password);

        // Registers this activity as the listener for both fields, so their combined validity
        // drives the confirm button through inputBecameValid and inputBecameInvalid.
        inputContainerValidatorWrapper = new InputContainerValidatorWrapper(this);
        inputContainerValidatorWrapper.addToList(layoutPassword);
        inputContainerValidatorWrapper.addToList(layoutCode);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Stays disabled until the validator reports valid input, so the semaphore is released
        // only by a click made with validated fields.
        btnConfirm.setEnabled(false);

        activityRootView = findViewById(R.id.activityRootLayout);
        dynamicLinearLayout = (LinearLayout) findViewById(R.id.resetPasswordLinearLayout);
        logoImage = (ImageView) findViewById(R.id.imageViewLogo);

        ArrayList<View> dynamicViews = new ArrayList<>();
        dynamicViews.add(logoImage);
        super.setDynamicViews(dynamicViews);
    }

    public void onClickBack(View v) {
        Log.d(TAG, "onClickBack");
        // Finishing without setResult hands the caller RESULT_CANCELED with no data, which
        // ForgotPasswordActivity treats as a reason to finish too.
        finish();
    }

    public void onClickConfirm(View v) {
        // Adds a permit only when none is available, so repeated taps never stack permits; for
        // example, two quick taps leave 1 permit, not 2, and the waiting worker consumes it.
        if (waitForUserInput.availablePermits() < 1)
            waitForUserInput.release();
        Log.d(TAG, "Lock released to num permits: " + waitForUserInput.availablePermits());
    }

    /**
     * Shared callbacks for every forgotPasswordInBackground call in this class: the first one in
     * onCreate and each resend from a SEND CODE button.
     */
    ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "password successfully changed.");
            showDialogMessage("Success!",
                    "Your password was changed.");
        }

        @Override
        public void getResetCode(final ForgotPasswordContinuation forgotPasswordContinuation) {
            Log.d(TAG, "get reset code.");
            Toast.makeText(getApplicationContext(), "A new code was sent to " + email, Toast.LENGTH_LONG).show();
            // Clears any permit left by a confirm tap made before this code request was answered,
            // so the new worker waits for a tap made after the code was sent.
            waitForUserInput.drainPermits();
            // The wait happens on a separate thread, so this callback returns immediately instead
            // of blocking until the user taps confirm.
            getUserInput(forgotPasswordContinuation);
        }

        @Override
        public void onFailure(final Exception exception) {
            Log.d(TAG, "Failed to reset password. " + exception.toString());
            if (exception instanceof UserNotConfirmedException) {
                Log.d(TAG, "User is unconfirmed.");
                showDialogMessage("User Not Confirmed",
                        "This account has not been confirmed yet, so its password cannot be reset.");
            } else if (exception instanceof UserNotFoundException) {
                // The invalidUser extra makes ForgotPasswordActivity show its user-not-found
                // dialog and stay open instead of closing.
                setResult(RESULT_CANCELED, new Intent().putExtra("invalidUser", true));
                finish();
            } else if (exception instanceof LimitExceededException) {
                showLimitExceededDialog();
            } else if (exception instanceof CodeMismatchException) {
                showWrongCodeExceptionMessage("Verification Code Mismatch",
                        "The code you entered does not match the one we sent you. May we send you another code?");
            } else if (exception instanceof ExpiredCodeException) {
                showCodeExceptionMessage("The Code Is Too Old",
                        "The code you entered has expired. May we send you a new code?");
            } else if (exception instanceof InvalidParameterException) {
                showInvalidInputDialog();
            } else {
                // Any other exception type gets the generic offer to resend a code.
                showCodeExceptionMessage("Password Reset Failed",
                        "Your password could not be changed. May we send you a new code?");
            }
        }
    };

    /**
     * Used for both success and an unconfirmed user; OK finishes with no result set, so the caller
     * receives RESULT_CANCELED with null data and finishes as well.
     */
    private void showDialogMessage(String title, String body) {
        accountDialogs.showNeutralButtonDialog(title, body, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void showWrongCodeExceptionMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("SEND CODE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Resending reuses the same handler, so the new request comes back through
                        // getResetCode and starts a fresh waiting worker.
                        AwsHelper.getPool().getUser(email).forgotPasswordInBackground(forgotPasswordHandler);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Cancelling sets RESULT_CANCELED without data, which also makes
                        // ForgotPasswordActivity finish.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same buttons and behaviour as showWrongCodeExceptionMessage; used for expired codes and for
     * unrecognised failures.
     */
    private void showCodeExceptionMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("SEND CODE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AwsHelper.getPool().getUser(email).forgotPasswordInBackground(forgotPasswordHandler);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showInvalidInputDialog() {
        String title = "Input Format Error";
        String message = "The verification code must be a six digit number. May we send you a new code?";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("SEND CODE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AwsHelper.getPool().getUser(email).forgotPasswordInBackground(forgotPasswordHandler);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        AlertDialog alertDialog = builder.create(); alertDialog.show();
    }

    /**
     * Offers no resend: OK only closes the screen with RESULT_CANCELED and no data.
     */
    private void showLimitExceededDialog() {
        String title = "Number of Attempts Exceeded";
        String message = "You have exceeded the number of attempts to change the password. Please try again later.";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        AlertDialog alertDialog = builder.create(); alertDialog.show();
    }

    /**
     * Gate between the confirm button, which releases, and the worker thread, which acquires. It
     * is built with one permit, which onCreate and getResetCode drain before any waiting starts.
     */
    Semaphore waitForUserInput = new Semaphore(1);

    /**
     * Holds only the most recently started worker, which onDestroy interrupts.
     */
    Thread inputThread;

    private void getUserInput(final ForgotPasswordContinuation forgotPasswordContinuation) {
        Log.d(TAG, "getUserInput");
        inputThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Waiting for input");
                try {
                    waitForUserInput.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                Log.d(TAG, "Got input");
                // Field text is read on the worker thread once the permit is acquired, meaning
                // after the confirm tap rather than when the code was requested.
                forgotPasswordContinuation.setPassword(layoutPassword.getTextField().getText().toString());
                forgotPasswordContinuation.setVerificationCode(layoutCode.getTextField().getText().toString());
                // Sends the code and new password to Cognito; the result returns through onSuccess
                // or onFailure.
                forgotPasswordContinuation.continueTask();
            }
        });
        inputThread.start();
    }

    @Override
    protected void onDestroy() {
        if (inputThread != null) {
            // Wakes a worker still blocked in acquire so it returns instead of waiting on a closed
            // screen.
            inputThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void inputBecameValid() {
        btnConfirm.setEnabled(true);
    }

    @Override
    public void inputBecameInvalid() {
        btnConfirm.setEnabled(false);
    }
}
