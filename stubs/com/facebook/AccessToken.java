// Stand-in for the Facebook SDK's AccessToken: the logged-in user's token, kept with the user's id,
// name and e-mail (from the answer of Facebook's login screen) so GraphRequest can answer "me".
// The current token lives in memory for this process.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AccessToken {

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }

    private static AccessToken currentAccessToken;

    private final String token;
    final String userId;
    final String name;
    final String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * Replaces the current token by a new one for the same user ("fbt-" + SHA-256 hex of
     * "<user id>:<old token>") and tells the callback on the main thread; fails when there is none.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken old = getCurrentAccessToken();
                if (old == null) {
                    if (callback != null) {
                        callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
                    }
                    return;
                }
                AccessToken refreshed = new AccessToken(sha256Hex(old.userId + ":" + old.token, "fbt-"),
                        old.userId, old.name, old.email);
                setCurrentAccessToken(refreshed);
                if (callback != null) {
                    callback.OnTokenRefreshed(refreshed);
                }
            }
        });
    }

    public String getToken() {
        return token;
    }

    private static String sha256Hex(String plain, String prefix) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(prefix);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + " token:ACCESS_TOKEN_REMOVED}";
    }
}
