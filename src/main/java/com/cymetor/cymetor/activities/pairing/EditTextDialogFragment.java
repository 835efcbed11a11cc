/*
 * Shows an alert dialog with a text field and sends the entered text to a listener when Add is
 * pressed. The listener comes either from setOnItemSelectedListener or from the host activity in
 * onAttach: if the activity implements EditTextDialogListener it replaces any listener set
 * earlier, and if it does not, a listener must already be set or attaching throws. onCreateDialog
 * inflates the custom layout and wires the two buttons.
 */
package com.cymetor.cymetor.activities.pairing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cymetor.cymetor.R;

public class EditTextDialogFragment extends DialogFragment {

    TextView titleText;
    EditText editText;

    // Use this instance of the interface to deliver action events
    EditTextDialogListener mListener;

    /* The activity that creates an instance of this dialog fragment must implement
      this interface (or a listener must be set) in order to receive the entered text. */
    public interface EditTextDialogListener {
        public void onDialogPositiveClick(String customLocation);
    }

    /**
     * Must be called before the fragment is attached when the host activity does not implement the
     * interface, otherwise onAttach throws.
     */
    public void setOnItemSelectedListener(EditTextDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CymetorAlertDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_add_custom_location, null);
        editText = rootView.findViewById(R.id.dialog_edit_text);
        titleText = rootView.findViewById(R.id.dialog_title);

        builder.setView((rootView))
                // Add action buttons
               .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       // Passes the raw text, so an empty field arrives as an empty string; no
                       // trimming or validation happens here.
                       mListener.onDialogPositiveClick(editText.getText().toString());
                   }
               })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       EditTextDialogFragment.this.getDialog().cancel();
                   }
               });
        AlertDialog dialog = builder.create();
        // Drops the dialog's built-in title area, since the inflated layout supplies its own title
        // view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /* Override the Fragment.onAttach() method to instantiate the EditTextDialogListener */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof EditTextDialogListener) {
            mListener = (EditTextDialogListener) activity;

        } else if (mListener == null) {
            throw new ClassCastException(activity.toString()
                    + " or other must implement EditTextDialogListener");
        }
    }
}
