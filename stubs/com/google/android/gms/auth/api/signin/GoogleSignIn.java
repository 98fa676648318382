/*
 * Stand-in for Google sign-in's entry point (sign-in service, not rebuilt here). The account
 * picker answers with a result Intent whose extras "id", "email", "displayName" and "idToken"
 * make the account; an answer without extras means the user cancelled (status 12501).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<>(new GoogleSignInAccount(extras.getString("id"), extras.getString("email"),
                extras.getString("displayName"), extras.getString("idToken")), null);
    }
}
