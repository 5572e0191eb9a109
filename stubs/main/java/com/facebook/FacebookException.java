// Stand-in for com.facebook.FacebookException (Facebook login SDK; sign-in services are not
// rebuilt here): the error a sign-in reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
