/*
 * Stand-in for the Facebook SDK's callback manager: only the members the project calls. The activity
 * results of the login and dialog flows go through it to the callback registered for their request
 * code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return new CallbackManagerImpl(); }
    }
}
