/*
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here): the intent that asks for a sign-in,
 * and the signed-in account read back from its result. It signs nobody in by itself: a result without
 * an account name is a failed task.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import app.tasks.Task;
import app.tasks.Tasks;

public final class GoogleSignIn {

    public static Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * Failure here is a plain Exception; the real method fails with an ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return Tasks.forException(new Exception("Sign-in failed or was cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
