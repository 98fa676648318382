/*
 * Stand-in for Google sign-in's client (sign-in service, not rebuilt here). Its sign-in intent
 * opens the service's account picker, which is not built; the stand-in keeps no session, so
 * signing out finishes at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("requestEmail", options.requestEmail)
                .putExtra("serverClientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
