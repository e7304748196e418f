/*
 * Robolectric tests of the home screen: the names shown after sign-in, the login remembered in
 * last_login.txt, disconnecting back to login, and the device number, whose settings user 1 can
 * open and user 2 cannot. Shared.CurrentUser and Shared.TerminalNumber are read as the state the
 * screen leaves behind, and the last test rebuilds home from the file alone.
 */
package fr.zalnono.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.TextView;

import fr.zalnono.AppTestBase;
import fr.zalnono.Tools.Shared;
import fr.zalnono.br.R;
import fr.zalnono.controller.activities.LoginActivity;
import fr.zalnono.controller.activities.PreferencesActivity;
import fr.zalnono.controller.activities.WelcomeActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheUserAndRemembersThem() throws Exception {
        WelcomeActivity home = signIn("1;Claire Martin", "1234");
        assertEquals("Martin", text(home, R.id.TV_FAMILYNAME));
        assertEquals("Claire", text(home, R.id.TV_FIRSTNAME));
        // Badge text "1;Claire Martin" is stored as "1;Martin;Claire", that is id, family name,
        // first name.
        try (FileInputStream in = home.openFileInput("last_login.txt")) {
            assertEquals("1;Martin;Claire", new String(in.readAllBytes()));
        }
    }

    @Test
    public void disconnectReturnsToSignInWithAnEmptyPassword() {
        // Login is built here rather than through signIn because its instance is needed later to
        // receive the home screen's result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        scan(login, R.id.BTN_SCAN, "2;Paul Durand");
        typePassword(login, "5678");
        Intent homeIntent = shadowOf(login).getNextStartedActivity();
        // Home is launched from the exact intent login started, so the result can later be
        // delivered back against it.
        WelcomeActivity home = start(WelcomeActivity.class, homeIntent);

        home.findViewById(R.id.imageView5).performClick();
        assertTrue(home.isFinishing());
        // Disconnecting finishes home with result code 11.
        assertEquals(11, shadowOf(home).getResultCode());

        // Delivering that code back to login clears its password field.
        shadowOf(login).receiveResult(homeIntent, shadowOf(home).getResultCode(), null);
        assertEquals("", text(login, R.id.ET_PASSWORD));
    }

    @Test
    public void administratorSetsTheDeviceNumber() {
        WelcomeActivity home = signIn("1;Claire Martin", "1234");
        // "0000" is the label shown while no device number is set.
        assertEquals("0000", text(home, R.id.BTN_DEVICE_NUMBER));
        home.findViewById(R.id.BTN_DEVICE_NUMBER).performClick();
        Intent prefsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), prefsIntent.getComponent().getClassName());

        PreferencesActivity prefs = start(PreferencesActivity.class, prefsIntent);
        ((EditTextPreference) prefs.findPreference("ET_DEVICE_NUMBER_PREFERENCES")).setText("42");
        // The result is canceled, yet the new value "42" shows, so home reads the preference back
        // on return whatever the result code.
        shadowOf(home).receiveResult(prefsIntent, Activity.RESULT_CANCELED, null);

        assertEquals("42", text(home, R.id.BTN_DEVICE_NUMBER));
        assertEquals("42", Shared.TerminalNumber);
    }

    @Test
    public void settingsLeftWithoutANumberKeepSyncLocked() {
        WelcomeActivity home = signIn("1;Claire Martin", "1234");
        home.findViewById(R.id.BTN_DEVICE_NUMBER).performClick();
        // Returning from settings without setting a number keeps "0000", and sync then stays
        // refused with the toast.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("0000", text(home, R.id.BTN_DEVICE_NUMBER));
        home.findViewById(R.id.BTN_SYNC).performClick();
        assertEquals("La synchronisation n'a pas encore été débloquée pour ce mobile", lastToast());
    }

    @Test
    public void otherUsersOpenNoSettings() {
        WelcomeActivity home = signIn("2;Paul Durand", "5678");
        home.findViewById(R.id.BTN_DEVICE_NUMBER).performClick();
        // For user 2 the device-number button starts no activity at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void afterARestartHomeIsRebuiltForTheRememberedUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file is written in the stored "id;family;first" form before home is built, with no
        // login in between.
        try (FileOutputStream out = app.openFileOutput("last_login.txt", Context.MODE_PRIVATE)) {
            out.write("3;Petit;Lucie".getBytes());
        }
        WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(3, Shared.CurrentUser.getUserId());
        assertEquals("Petit", text(home, R.id.TV_FAMILYNAME));
        // The terminal number falls back to "0000" here too.
        assertEquals("0000", Shared.TerminalNumber);
    }
}
