// Stand-in for com.facebook.AccessToken (Facebook login SDK; sign-in services are not rebuilt
// here): the signed-in user and token, with only the members the app reads.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
