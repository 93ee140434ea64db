/*
 * Turns a numeric login result code into a user-facing message read from string resources through
 * the given Context. Known codes map to fixed strings. Any other code falls back to a generic
 * server-error text that carries the code itself, so every int yields some message. Callers use it
 * both for result codes returned with login info and for error codes passed in as fragment
 * arguments.
 */
package com.zenroza.usermodule.login;

import android.content.Context;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.usermodule.R;

public class LoginStateMessages {

    /**
     * Never returns null, and needs a non-null Context because every branch reads its resources.
     * Code 0 gives the success text, so callers can toast the result even when login worked.
     */
    public static String getErrorMessage(int errType,Context context){
        Logger.d("LoginError","[getStateInfo]errType= "+errType);
        String errMsg;
        switch (errType){
            case 0:
                errMsg = context.getString(R.string.login_success);
                break;
            case -105:
                // Only this case and the fallback pass the code into the string as a format
                // argument; here it goes in as an int.
                errMsg = context.getString(R.string.state_mismatch_country,errType);
                break;
            case -301:
                errMsg = context.getString(R.string.state_illegal_argument_exception);
                break;
            case -302:
                errMsg = context.getString(R.string.state_error_account_or_password);
                break;
            case -303:
                errMsg = context.getString(R.string.state_error_account_suspended);
                break;
            case -305:
                errMsg = context.getString(R.string.state_no_permission);
                break;
            // -305, -306 and -326 all share the no-permission text, so the user cannot tell them
            // apart from the message alone.
            case -306:
                errMsg = context.getString(R.string.state_no_permission);
                break;
            case -310:
                errMsg = context.getString(R.string.state_error_recharge_card);
                break;
            case -313:
                errMsg = context.getString(R.string.state_error_email_format);
                break;
            case -314:
                errMsg = context.getString(R.string.state_error_email_has_registered);
                break;
            case -316:
                errMsg = context.getString(R.string.state_error_registered);
                break;
            case -318:
                errMsg = context.getString(R.string.state_error_original_password);
                break;
            case -319:
                errMsg = context.getString(R.string.state_error_password_length);
                break;
            case -320:
                errMsg = context.getString(R.string.state_error_phone_already_register);
                break;
            case -321:
                errMsg = context.getString(R.string.state_error_phone_format);
                break;
            case -323:
                errMsg = context.getString(R.string.state_error_email_not_activited);
                break;
            case -324:
                errMsg = context.getString(R.string.state_error_account_expired);
                break;
            case -325:
                errMsg = context.getString(R.string.state_error_not_support);
                break;
            case -326:
                errMsg = context.getString(R.string.state_no_permission);
                break;
            case -327:
                errMsg = context.getString(R.string.state_error_not_trial);
                break;
            case -328:
                errMsg = context.getString(R.string.state_error_no_trial_service);
                break;
            case -329:
                errMsg = context.getString(R.string.state_error_not_allowed);
                break;
            case -330:
                errMsg = context.getString(R.string.state_error_trial_expired);
                break;
            case -331:
                errMsg = context.getString(R.string.duplicate_devices);
                break;
            // Unknown codes are formatted as text. For example, -999 becomes the server-error
            // string filled with "-999". A new server code needs its own case above to get a
            // specific message.
            default:
                errMsg = String.format(context.getResources().getString(R.string.login_server_wrong),errType+"");
        }
        return errMsg;
    }
}
