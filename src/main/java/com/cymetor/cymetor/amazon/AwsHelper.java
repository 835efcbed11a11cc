/*
 * Holds process-wide Cognito state in static fields: the user pool, the caching credentials
 * provider, the current user name and session. init must run before getPool callers,
 * getCurrentCognitoUserFromPool or signOut, because those dereference the pool. signOut ends the
 * pool's current user, then clears the stored instruments, the CurrentUser fields, the sync data
 * and the cached credentials.
 */
package com.cymetor.cymetor.amazon;

import android.content.Context;

import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.user.CurrentUser;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.regions.Regions;

public class AwsHelper {
    private static CognitoUserPool userPool;
    private static String user;
    private static CognitoUserSession currSession;
    private static CognitoUserDetails userDetails;

    /**
     * Acts only as a marker checked by init; the class has no instance members.
     */
    private static AwsHelper awsHelper = null;

    // Userpool
    static final String userPoolId = "YOUR_USER_POOL_ID";
    private static final String clientId = "YOUR_APP_CLIENT_ID";
    private static final String clientSecret = null;
    private static final Regions cognitoRegion = Regions.US_EAST_1;

    // IdentityPool
    private static final String identityPoolID = "YOUR_IDENTITY_POOL_ID";

    // A Cognito AWS Sync Manager.
    public static CognitoSyncManager syncClient;

    // Cognito Credential Provider
    public static CognitoCachingCredentialsProvider credentialsProvider;

    public static void init(Context context){
        // A missing marker or a missing pool enters the block. Each of those is created only when
        // null, but the credentials provider is replaced every time the block runs.
        if (awsHelper == null || userPool == null) {
            if (awsHelper == null)
                awsHelper = new AwsHelper();

            if (userPool == null)
                userPool = new CognitoUserPool(context,
                        userPoolId,
                        clientId,
                        clientSecret,
                        cognitoRegion);

            // Init the credential provider.
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    identityPoolID,
                    Regions.US_EAST_1
            );
        }
    }

    public static CognitoUserPool getPool() {
        return userPool;
    }
    static void setCurrSession(CognitoUserSession session) {
        currSession = session;
    }
    static CognitoUserSession getCurrSession() {
        return currSession;
    }

    public static String getCurrUser() {
        return user;
    }
    public static void setUser(String newUser) {
        user = newUser;
    }

    /**
     * Throws NullPointerException if init has not yet created the pool.
     */
    public static CognitoUser getCurrentCognitoUserFromPool(){
        return getPool().getCurrentUser();
    }

    public static void signOut(Context context) {
        // The steps run in sequence with no catch, so an exception in any one of them skips all
        // the later steps.
        CognitoUser user = getPool().getCurrentUser();
        user.signOut();

        CurrentUser currentUser = CurrentUser.getInstance();

        InstrumentDataContainer instrumentDataContainer = InstrumentDataContainer.getInstance(context);
        instrumentDataContainer.clearAllInstruments();

        currentUser.resetFields();

        syncClient.wipeData();

        credentialsProvider.clear();
    }
}
