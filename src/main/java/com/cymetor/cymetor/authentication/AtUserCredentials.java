/*
 * Holds one user's name, refresh, id and access tokens and their expiry as an immutable value: all
 * five fields are set once in the constructor and are only read back through the getters.
 */
package com.cymetor.cymetor.authentication;

/**
 * The signed-in user's name and tokens as CredentialsKeeper stores them; the expiry is in
 * milliseconds since the epoch.
 */
public class AtUserCredentials {
    private final String username;
    private final String refreshToken;
    private final String idToken;
    private final String accessToken;
    private final long tokenExpiryTime;

    /**
     * No argument is checked, so null tokens or a zero expiry are stored exactly as given.
     */
    public AtUserCredentials(String username, String refreshToken, String idToken, String accessToken, long tokenExpiryTime) {
        this.username = username;
        this.refreshToken = refreshToken;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.tokenExpiryTime = tokenExpiryTime;
    }

    public String getUsername() {
        return username;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getTokenExpiryTime() {
        return tokenExpiryTime;
    }
}
