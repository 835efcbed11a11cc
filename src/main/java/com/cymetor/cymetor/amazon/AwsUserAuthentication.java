/*
 * Drives Cognito user-pool sign-in and reports the outcome to a UserAuthenticationInterface. A
 * login stores the username and password and requests a session in the background. A restart
 * reuses the pool's cached user and reports success at once when an identity ID is already cached.
 * Both routes share one handler. When Cognito asks for details, it supplies the stored username
 * and password or cancels. On success it installs the ID token as a login, sets a thirty-day
 * session, refreshes on a new thread and notifies the listener. On failure it maps the exception
 * to a numeric reason.
 */
package com.cymetor.cymetor.amazon;

import android.util.Log;

import com.cymetor.cymetor.UserAuthenticationInterface;
import com.cymetor.cymetor.user.CurrentUser;
import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

public class AwsUserAuthentication {

    private static final String TAG = AwsUserAuthentication.class.getSimpleName();

    /**
     * Read later by getAuthenticationDetails, which can fire after logInWithUsernameAndPassword
     * returns. Both stay null until that call, and null makes the handler cancel.
     */
    private String username;
    private String password;
    public UserAuthenticationInterface userAuthenticationInterface;

    public AwsUserAuthentication(UserAuthenticationInterface userAuthenticationInterface){
        this.userAuthenticationInterface = userAuthenticationInterface;
    }

    public void logInWithUsernameAndPassword(String username, String password){
        this.username = username;
        this.password = password;

        // The handler runs asynchronously, so results arrive only through
        // userAuthenticationInterface.
        AwsHelper.getPool().getUser(username).getSessionInBackground(authenticationHandler);
    }

    /**
     * Needs AwsHelper.init to have run. The pool's current user may have a null ID when no one is
     * cached. The logging reads the provider's cached identity, its logins map and its expiration.
     */
    public void attemptToRestartUserSession(){
        CognitoUser user = AwsHelper.getCurrentCognitoUserFromPool();

        String userID = user.getUserId();
        Log.d(TAG, "UserID: "+userID);
        Log.d(TAG, "Cached identity ID: "+ AwsHelper.credentialsProvider.getCachedIdentityId());
        Log.d(TAG, "Logins present: "+ (AwsHelper.credentialsProvider.getLogins().get("cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID") != null));

        if (AwsHelper.credentialsProvider.getSessionCredentitalsExpiration() != null) {
            Log.d(TAG, "This session will expire at: "+AwsHelper.credentialsProvider.getSessionCredentitalsExpiration().toString());
        }

        // A known user with a cached identity ID reports success without asking Cognito. Otherwise
        // a session is requested, and if Cognito then needs details while no login has stored
        // credentials, the request is cancelled with reason 3.
        if (userID != null){
            AwsHelper.setUser(userID);
            if (AwsHelper.credentialsProvider.getCachedIdentityId() != null) {
                notifyUserIsLoggedIn();
            }else {
                user.getSessionInBackground(authenticationHandler);
            }
        } else {
            user.getSessionInBackground(authenticationHandler);
        }
    }

    private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            Log.d(TAG, "authenticationHandler: onSuccess.");
            AwsHelper.setCurrSession(userSession);
            // Set the AWS credential provide login key.
            Map<String, String> logins = new HashMap<>();

            // The key names the user pool as the identity provider and the value is the ID token's
            // JWT, which the identity pool exchanges for AWS credentials.
            logins.put("cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID",
                    userSession.getIdToken().getJWTToken());

            AwsHelper.credentialsProvider.setLogins(logins);
            // 30 × 24 × 60 × 60 = 2,592,000 seconds.
            int thirtyDaysInSeconds = 30*24*60*60;
            setLoginSessionDurationInSeconds(thirtyDaysInSeconds);
            // refresh makes a network call, so it runs on a new thread, and notifyUserIsLoggedIn
            // does not wait for it to finish.
            refreshCredentialsOnWorkerThread(AwsHelper.credentialsProvider);
            notifyUserIsLoggedIn();
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            Log.d(TAG, "authenticationHandler: getAuthenticationDetails.");
            // The listener is told first; then the continuation either proceeds with the stored
            // credentials or fails with CancellationException.
            trySendAuthenticationRequiresDetails();
            continueWithAuthenticationDetails(authenticationContinuation);
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            Log.d(TAG, "authenticationHandler: getMFACode.");

        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            Log.d(TAG, "authenticationHandler: authenticationChallenge.");

        }

        @Override
        public void onFailure(Exception e) {
            Log.d(TAG, "authenticationHandler: onFailure." + e.toString());

            // Codes are 0 for an internal or unmatched error, 1 unknown user, 2 unconfirmed, 3
            // cancelled, 4 password reset required, 5 not authorised and 6 any other client error.
            // The service exceptions are tested before AmazonClientException, which they extend,
            // so they keep their own codes.
            int failReason = 0;

            if (e instanceof UserNotConfirmedException){
                Log.d(TAG, "instanceof: UserNotConfirmedException");
                failReason = 2;
            }
            else if (e instanceof CancellationException) {
                failReason = 3;
            }
            else if (e instanceof UserNotFoundException){
                failReason = 1;
            }
            else if (e instanceof PasswordResetRequiredException){
                failReason = 4;
            }
            else if(e instanceof NotAuthorizedException){
                failReason = 5;
            }
            else if(e instanceof AmazonClientException){

                Log.d(TAG, "An AmazonClientException has occurred. " + e.getMessage());
                e.printStackTrace();

                if(e instanceof CognitoInternalErrorException){
                    failReason = 0;
                }
                else {
                    failReason = 6;
                }
            }

            trySendAuthFailed(failReason);
        }

    };

    /**
     * Stores the username as AwsHelper's current user before continuing, so getCurrUser returns it
     * even before success arrives.
     */
    private void continueWithAuthenticationDetails(AuthenticationContinuation authenticationContinuation){
        if (username != null && password != null) {
            AwsHelper.setUser(username);
            AuthenticationDetails authenticationDetails = new AuthenticationDetails(username, password, null);
            authenticationContinuation.setAuthenticationDetails(authenticationDetails);
            authenticationContinuation.continueTask();
        } else {
            cancelAuthenticationProcess();
        }
    }

    private void cancelAuthenticationProcess() {
        // Goes through the same onFailure path, which turns CancellationException into reason 3.
        authenticationHandler.onFailure(new CancellationException());
    }

    /**
     * Sets both the duration and an explicit expiration of now plus the duration; with 2,592,000
     * seconds that is thirty days from the device clock.
     */
    private void setLoginSessionDurationInSeconds(int sessionDuration) {
        AwsHelper.credentialsProvider.setSessionDuration(sessionDuration);

        Calendar futureCal = Calendar.getInstance();
        futureCal.add(Calendar.SECOND,sessionDuration);
        Date date = futureCal.getTime();

        AwsHelper.credentialsProvider.setSessionCredentialsExpiration(date);
    }

    private void notifyUserIsLoggedIn(){
        CurrentUser currentUser = CurrentUser.getInstance();
        // On success the pool user's ID is stored on CurrentUser and given to Crashlytics as both
        // identifier and email. If no instance exists, reason 0 is reported and the pool user is
        // signed out.
        if (currentUser != null) {

            CognitoUser user = AwsHelper.getPool().getCurrentUser();
            currentUser.setCurrentUser(user.getUserId());

            Crashlytics.setUserIdentifier(user.getUserId());
            Crashlytics.setUserEmail(user.getUserId());

            trySendAuthSuccess();
        }
        else {
            trySendAuthFailed(0);
            CognitoUser user = AwsHelper.getPool().getCurrentUser();
            user.signOut();
        }
    }

    private void refreshCredentialsOnWorkerThread(final CognitoCachingCredentialsProvider credentialsProvider) {
        // Anything refresh throws stays on this thread and never reaches the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                credentialsProvider.refresh();
            }
        }).start();
    }

    /**
     * Each notifier catches anything the listener throws, so a failing listener cannot break the
     * authentication callback.
     */
    private void trySendAuthFailed(int failType){
        try{
            userAuthenticationInterface.authenticationFailed(failType);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void trySendAuthenticationRequiresDetails(){
        try {
            userAuthenticationInterface.authenticationRequiresDetails();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void trySendAuthSuccess(){
        try {
            userAuthenticationInterface.authenticationSuccess();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
