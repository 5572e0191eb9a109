// Stand-in for com.facebook.CallbackManager (Facebook login SDK; sign-in services are not rebuilt
// here): the object a screen hands its activity results to. There is no sign-in activity behind
// this stand-in, so no result is ever one of its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
