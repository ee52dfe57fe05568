/*
 * Shared constants (a server URL, sender ID, log tag, and an action and extra key names) plus
 * displayMessage, which broadcasts a text message under DISPLAY_MESSAGE_ACTION for any receiver
 * registered for it.
 */
package com.welsalor.Limkokwing.Notifications;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    public static final String SERVER_URL = "https://portal.example/ws/android/Update.push.php";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String TAG = "Example GCM";
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.welsalor.Limkokwing.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String MEMBER_ID = "memberID";
    public static final String Q_ID = "qID";

    /**
     * The Intent names no component, so it reaches receivers registered for the action; the text
     * travels under the EXTRA_MESSAGE key.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
