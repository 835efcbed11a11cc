/*
 * Callback for the outcome of an authentication attempt: success, failure with one of the int
 * codes declared here, or a request for more details.
 */
package com.cymetor.cymetor;

public interface UserAuthenticationInterface {

    //AUTH ERROR CODES

    int UNSPECIFIED_REASON = 0;
    int USER_DOES_NOT_EXIST = 1;
    int EMAIL_NOT_CONFIRMED = 2;
    int CANCELLED = 3;
    int PASSWORD_REQUIRES_RESET = 4;
    int INCORRECT_USERNAME_OR_PASSWORD = 5;
    int UNABLE_TO_CONTACT_SERVER = 6;

    void authenticationSuccess();

    void authenticationFailed(int errorCode);

    void authenticationRequiresDetails();
}
