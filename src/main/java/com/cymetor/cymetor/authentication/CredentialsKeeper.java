/*
 * Saves, loads and erases one set of user credentials in a private SharedPreferences file.
 * putCredentials and getCredentials share the same validity rule, so a record missing a username
 * or any of the three tokens is neither written nor returned. Writes use commit, which blocks
 * until the data is stored and reports success as a boolean.
 */
package com.cymetor.cymetor.authentication;

import android.content.Context;
import android.content.SharedPreferences;

public class CredentialsKeeper {
    /**
     * Preferences file name, formed by appending the suffix to the package name with no separator,
     * giving com.cymetor.cymetor.authenticationCREDENTIALS_KEY.
     */
    private final static String CREDENTIALS_KEY = CredentialsKeeper.class.getPackage().getName() + "CREDENTIALS_KEY";
    private final static String ID_TOKEN = "ID_TOKEN";
    private final static String ACCESS_TOKEN = "ACCESS_TOKEN";
    private final static String REFRESH_TOKEN = "REFRESH_TOKEN";
    private final static String TOKEN_EXPIRY = "TOKEN_EXPIRY";
    private final static String USERNAME_KEY = "USERNAME_KEY";
    private Context context;

    public CredentialsKeeper(Context context) {
        this.context = context;
    }

    public boolean putCredentials(AtUserCredentials atCredentials) {
        if (isNotValid(atCredentials))
            return false;

        SharedPreferences.Editor editor = getEditor(context, CREDENTIALS_KEY);
        editor.putString(USERNAME_KEY, atCredentials.getUsername());
        editor.putString(REFRESH_TOKEN, atCredentials.getRefreshToken());
        editor.putString(ID_TOKEN, atCredentials.getIdToken());
        editor.putString(ACCESS_TOKEN, atCredentials.getAccessToken());
        editor.putLong(TOKEN_EXPIRY, atCredentials.getTokenExpiryTime());
        return editor.commit();
    }

    private SharedPreferences.Editor getEditor(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sharedPref.edit();
    }

    public AtUserCredentials getCredentials() {
        SharedPreferences sharedPref = context.getSharedPreferences(CREDENTIALS_KEY,
                Context.MODE_PRIVATE);

        // Missing keys read as null strings and an expiry of -1; any null string makes the record
        // invalid, so an empty file yields null.
        AtUserCredentials credentials = new AtUserCredentials(sharedPref.getString(USERNAME_KEY, null),
                sharedPref.getString(REFRESH_TOKEN, null),
                sharedPref.getString(ID_TOKEN, null),
                sharedPref.getString(ACCESS_TOKEN, null),
                sharedPref.getLong(TOKEN_EXPIRY, -1));

        if (isNotValid(credentials))
            return null;

        return credentials;
    }

    /**
     * The expiry time is not checked, so expired tokens still count as valid here.
     */
    private boolean isNotValid(AtUserCredentials credentials) {
        return credentials == null ||
                credentials.getUsername() == null ||
                credentials.getIdToken() == null ||
                credentials.getAccessToken() == null ||
                credentials.getRefreshToken() == null;
    }

    public boolean clear() {
        SharedPreferences.Editor editor = getEditor(context, CREDENTIALS_KEY);
        // Removes every key in the file, not just the credential entries, and commits
        // synchronously.
        editor.clear();
        return editor.commit();
    }
}
