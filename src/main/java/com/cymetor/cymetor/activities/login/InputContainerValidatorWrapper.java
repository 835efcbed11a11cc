/*
 * Merges the validity of several input layouts into one listener. Each layout passed to addToList
 * is kept in a list and given its own listener. A valid report is passed on only after every
 * listed layout's isValid flag is rechecked. An invalid report is passed on at once.
 */
package com.cymetor.cymetor.activities.login;

import com.cymetor.uicomponents.validation.InputValidatorListener;
import com.cymetor.uicomponents.view.inputcontainerlayout.InputContainerLayout;

import java.util.ArrayList;

class InputContainerValidatorWrapper {

    private ArrayList<InputContainerLayout> layoutList = new ArrayList<>();
    private InputValidatorListener validatorListener;

    InputContainerValidatorWrapper(InputValidatorListener validatorListener) {
        this.validatorListener = validatorListener;
    }

    void addToList(final InputContainerLayout inputLayout) {

        layoutList.add(inputLayout);

        inputLayout.setNewValidatorListener(new InputValidatorListener() {
            @Override
            public void inputBecameValid() {

                // A valid report is forwarded only when the whole list is valid. For example, if
                // email becomes valid while password is still invalid, nothing is sent.
                if(allInputIsValid()) {
                    fireIsValid();
                }
            }

            @Override
            public void inputBecameInvalid() {
                // Forwarded without checking the other layouts, so repeated invalid reports reach
                // the outer listener each time.
                fireIsInvalid();
            }
        });
    }

    private boolean allInputIsValid() {

        for(InputContainerLayout layout : layoutList) {
            if(!layout.isValid) {
                return false;
            }
        }

        return true;
    }

    private void fireIsInvalid() {
        validatorListener.inputBecameInvalid();
    }

    private void fireIsValid() {
        validatorListener.inputBecameValid();
    }
}
