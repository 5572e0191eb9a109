// Stand-in for com.facebook.FacebookCallback (Facebook login SDK; sign-in services are not rebuilt
// here): the result of a sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
