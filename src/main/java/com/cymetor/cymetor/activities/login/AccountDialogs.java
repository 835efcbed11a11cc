/*
 * Builds and at once shows modal alert dialogs with a title, a message and two or three buttons,
 * all tied to the Activity given at construction. Each method makes a fresh AlertDialog.Builder,
 * so no dialog state is kept between calls and several dialogs can be open together.
 */
package com.cymetor.cymetor.activities.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class AccountDialogs {
    /**
     * Context for every builder; the dialogs belong to this Activity's window, so it must still be
     * alive when a show method runs.
     */
    private Activity activity;

    AccountDialogs(Activity activity) {
        this.activity = activity;
    }

    void showNeutralButtonDialog(String title, String message, String neutralButtonText, DialogInterface.OnClickListener onNeutralClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setNeutralButton(neutralButtonText, onNeutralClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * AlertDialog dismisses the dialog by itself once any button is pressed, so the listeners
     * passed in here and in the other methods need not call dismiss.
     */
    void showPositiveNeutralNegativeButtonDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener onPositiveClickListener, String neutralButtonText, DialogInterface.OnClickListener onNeutralClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, onPositiveClickListener)
                .setNeutralButton(neutralButtonText, onNeutralClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    void showNeutralNegativeButtonDialog(String title, String message, String negativeButtonText, DialogInterface.OnClickListener onNegativeClickListener, String neutralButtonText, DialogInterface.OnClickListener onNeutralClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeButtonText, onNegativeClickListener)
                .setNeutralButton(neutralButtonText, onNeutralClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
