package com.caldara.tapwrench.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one session of the app. The signed-in user is kept in preferences, so a new process gets it
 * back.
 */
public class UserSession {

    private static final String PREFS = "UserSession";
    private static final String KEY_EMAIL = "EmailAddress";

    private static UserSession session;

    public UserProfile currentUser;

    public static synchronized UserSession getUserSession(Context context) {
        if (session == null) {
            session = new UserSession();
            String email = prefs(context).getString(KEY_EMAIL, null);
            if (email != null) {
                session.currentUser = new UserProfile();
                session.currentUser.setEmailAddress(email);
            }
        }
        return session;
    }

    public static void update(Context context) {
        UserProfile user = getUserSession(context).currentUser;
        prefs(context).edit().putString(KEY_EMAIL, user == null ? null : user.getEmailAddress()).apply();
    }

    public static void logout(Context context) {
        getUserSession(context).currentUser = null;
        prefs(context).edit().remove(KEY_EMAIL).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
