/*
 * Robolectric tests of LoginActivity that sign in against the local server started once for the
 * class. They check four cases. A listed pair opens DrawerNavigationActivity and records the user
 * in UserSession. A wrong password shows a toast and leaves no user. A remembered sign-in skips
 * the form, and the help button opens CustomContentActivity. signIn fills both fields, clicks sign
 * in and waits with idleUntil for either a started activity or a toast, because the answer arrives
 * asynchronously. The bare R here is this package's, while library views use
 * com.caldara.tapwrench.R.
 */
package com.caldara.twpaultripp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caldara.tapwrench.DrawerNavigationActivity;
import com.caldara.tapwrench.shared.CustomContentActivity;
import com.caldara.tapwrench.testing.CmsStandIn;
import com.caldara.tapwrench.util.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startCms() throws Exception {
        CmsStandIn.start();
    }

    private static LoginActivity signIn(String username, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonSignIn).performClick();
        // peek leaves the intent queued, so a test can still take it with getNextStartedActivity;
        // waiting on either signal covers both success and failure.
        CmsStandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void signInWithListedPairOpensDrawerHome() throws Exception {
        LoginActivity activity = signIn("member@example.org", "grace-and-truth");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawerNavigationActivity.class.getName(), next.getComponent().getClassName());
        // The session is read back through the activity, so the signed-in email must have been
        // stored before the drawer was started.
        assertEquals("member@example.org", UserSession.getUserSession(activity).currentUser.getEmailAddress());
    }

    @Test
    public void wrongPasswordShowsToastAndClearsSession() throws Exception {
        LoginActivity activity = signIn("member@example.org", "wrong");

        assertEquals("Check your username and/or password and try again.", ShadowToast.getTextOfLatestToast());
        // On failure no activity may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserSession.getUserSession(activity).currentUser);
    }

    @Test
    public void rememberedLoginGoesStraightHome() throws Exception {
        // The returned activity is dropped; only the session this sign-in leaves behind matters.
        signIn("member@example.org", "grace-and-truth");

        // No click is made on the second screen: setup alone must start the drawer, from the
        // session stored above.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(DrawerNavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void helpOpensHelpModule() {
        // This test needs no server answer, so it does not call signIn.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.buttonHelp).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomContentActivity.class.getName(), next.getComponent().getClassName());
        // Building the help screen from the captured intent gives it the extras LoginActivity set,
        // so its title and text come from that hand-off.
        CustomContentActivity help = Robolectric.buildActivity(CustomContentActivity.class, next).setup().get();
        assertEquals("Help", help.getTitle().toString());
        String text = ((TextView) help.findViewById(com.caldara.tapwrench.R.id.custom_content_text)).getText().toString();
        // The text is matched by substring, so surrounding help text may change freely.
        assertTrue(text.contains("Sign in with the email address"));
    }
}
