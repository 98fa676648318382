/*
 * Wraps the Play services sign-in client. signIn launches the Google sign-in intent with
 * startActivityForResult. The result comes back only when the activity passes it to
 * handleActivityResult, which turns the account or the ApiException into a single Callback call.
 * The client always requests email, and requests an ID token only when a non-empty web client ID
 * was given.
 */
package com.game.melon.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google 账号登录
 * 负责：拉起 Google 登录 -> 拿到账号信息 -> 通过 Callback 回调
 */
public class GoogleSignInHelper {
    private static final String TAG = "GoogleSignInHelper";
    /**
     * Ties the launched sign-in intent to handleActivityResult, which ignores results carrying any
     * other code.
     */
    public static final int RC_SIGN_IN = 90001;

    /** 登录结果回调 */
    public interface Callback {
        /** @param idToken 若未配置 webClientId 则不会请求 */
        void onSuccess(String idToken, String googleUserId, String email, String displayName);

        void onFail(String message);
    }

    private final Activity activity;
    private final GoogleSignInClient client;
    private final Callback callback;

    public GoogleSignInHelper(Activity activity, String webClientId, Callback callback) {
        this.activity = activity;
        this.callback = callback;

        GoogleSignInOptions.Builder builder =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail();

        // 如果配置了 Web Client ID，则请求 idToken
        if (!TextUtils.isEmpty(webClientId)) {
            builder.requestIdToken(webClientId);
        }

        GoogleSignInOptions options = builder.build();
        // Built once in the constructor and reused by signIn and signOut.
        this.client = GoogleSignIn.getClient(activity, options);
    }

    /** 发起 Google 登录 */
    public void signIn() {
        // A launch failure is reported through onFail right away, because no activity result will
        // follow it.
        try {
            Intent intent = this.client.getSignInIntent();
            this.activity.startActivityForResult(intent, RC_SIGN_IN);
        } catch (Exception e) {
            Log.e(TAG, "signIn error", e);
            if (null != this.callback) {
                this.callback.onFail("signIn error: " + e.getMessage());
            }
        }
    }

    /** 退出当前 Google 登录状态 */
    public void signOut() {
        try {
            // The returned Task is not observed, so asynchronous completion or failure is never
            // reported. Only exceptions thrown synchronously are logged.
            this.client.signOut();
        } catch (Exception e) {
            Log.e(TAG, "signOut error", e);
        }
    }

    /**
     * 由 GoogleBridge.onActivityResult 转发，返回 true 表示事件已被消费
     */
    public boolean handleActivityResult(int requestCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return false;
        }

        // getResult(ApiException.class) throws when sign-in did not succeed, including when the
        // user dismissed it. That case reaches onFail as "code=" followed by the status code.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (null != account && null != this.callback) {
                this.callback.onSuccess(
                        account.getIdToken(),
                        account.getId(),
                        account.getEmail(),
                        account.getDisplayName()
                );
            } else if (null != this.callback) {
                this.callback.onFail("account is null");
            }
        } catch (ApiException e) {
            Log.w(TAG, "signIn result failed, code=" + e.getStatusCode(), e);
            if (null != this.callback) {
                this.callback.onFail("code=" + e.getStatusCode());
            }
        }
        // Returns true for every RC_SIGN_IN result, whether it succeeded or failed, so the caller
        // treats it as handled.
        return true;
    }
}
