// Stand-in for Google Play services' GoogleAuthUtil: getToken gives a token made from the account
// and the scope: "gat-" + the SHA-256 hex of "<account type>:<account name>|<scope>".
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        String plain = account.type + ":" + account.name + "|" + scope;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder("gat-");
            for (byte b : digest) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
