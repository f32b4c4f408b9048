package com.q2.app.core.utils;

import com.q2.app.core.CoreApplication;
import com.q2.app.core.R;

/**
 * Sign-in error messages for the service's errorReturnCode.
 */
public class Errors {

    /**
     * Codes strictly between -199 and -77 are invalid credentials; any other code gets the generic
     * message.
     */
    public static String getByCode(int errorReturnCode) {
        // Both bounds are exclusive: -78 through -198 mean invalid credentials, while -77, -199
        // and any positive code get the generic message.
        if (errorReturnCode < -77 && errorReturnCode > -199) {
            return CoreApplication.getAppContext().getString(R.string._t_mob_login_invalid_credentials);
        }
        return CoreApplication.getAppContext().getString(R.string._t_mob_android_login_generic_error);
    }
}
