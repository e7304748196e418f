/*
 * Exercises the sign-in screen. A badge scan of the form id;name picks the user and shows the
 * name. A four-digit password, confirmed with the Next action, then opens home as that user. The
 * tests cover each error message in turn, a user remembered in last_login.txt, a device without a
 * camera and the clear button.
 */
package fr.zalnono.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import fr.zalnono.AppTestBase;
import fr.zalnono.Tools.Shared;
import fr.zalnono.br.R;
import fr.zalnono.controller.activities.LoginActivity;
import fr.zalnono.controller.activities.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void badgeScanAndPasswordOpenHomeAsTheUser() {
        LoginActivity login = login();
        scan(login, R.id.BTN_SCAN, "2;Paul Durand");
        assertEquals("Paul Durand", ((TextView) login.findViewById(R.id.TV_LOGIN)).getText().toString());

        typePassword(login, "5678");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // A correct password also sets Shared.CurrentUser to the scanned user.
        assertEquals(2, Shared.CurrentUser.getUserId());
    }

    @Test
    public void eachSignInErrorGivesItsMessage() {
        LoginActivity login = login();
        // Each wrong step gives its own toast: a password before any scan, then an empty password,
        // one that is too short and a wrong one for user 2.
        typePassword(login, "1234");
        assertEquals("Veuillez scanner votre badge", lastToast());

        scan(login, R.id.BTN_SCAN, "2;Paul Durand");
        typePassword(login, "");
        assertEquals("Veuillez saisir un mot de passe", lastToast());
        typePassword(login, "12");
        assertEquals("Veuillez saisir un mot de passe de 4 chiffres", lastToast());
        typePassword(login, "0000");
        assertEquals("Mot de passe incorrect", lastToast());

        scan(login, R.id.BTN_SCAN, "99;Inconnu");
        // The scan accepts an unknown id, and the error is reported only once a password is
        // confirmed.
        typePassword(login, "1234");
        assertEquals("L'utilisateur n'est pas disponible dans la base de données. Si le problème persiste veuillez contacter le service technique", lastToast());

        login.findViewById(R.id.BTN_SCAN).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled scan that carries an error extra gives the generic scan error.
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("ERROR_INFO", "camera busy"));
        assertEquals("Une erreur s'est produite lors du scan. \nSi le problème persiste veuiller contacter le service technique", lastToast());

        scan(login, R.id.BTN_SCAN, "abc;Paul");
        assertEquals("Erreur de carte", lastToast());
        // A badge with no ';' empties the label and drops the user chosen before, so the next
        // password asks for a scan again and nobody is signed in.
        scan(login, R.id.BTN_SCAN, "2");
        assertEquals("", ((TextView) login.findViewById(R.id.TV_LOGIN)).getText().toString());
        typePassword(login, "5678");
        assertEquals("Veuillez scanner votre badge", lastToast());
        assertNull(Shared.CurrentUser);
    }

    @Test
    public void rememberedUserNeedsNoScan() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = app.openFileOutput("last_login.txt", Context.MODE_PRIVATE)) {
            // The line is read when the screen starts: its two name fields are shown joined by a
            // space, and the password alone signs the user in.
            out.write("1;Martin;Claire".getBytes());
        }
        LoginActivity login = login();
        assertEquals("Martin Claire", ((TextView) login.findViewById(R.id.TV_LOGIN)).getText().toString());

        typePassword(login, "1234");
        assertEquals(WelcomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutCameraNoScannerOpens() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        LoginActivity login = login();
        login.findViewById(R.id.BTN_SCAN).performClick();
        assertEquals("Caméra indiponible sur votre appareil", lastToast());
        // Without a camera, the tap only shows a toast and starts no scanner activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void clearButtonEmptiesThePassword() {
        LoginActivity login = login();
        TextView password = login.findViewById(R.id.ET_PASSWORD);
        password.setText("12");
        // clearPassword is the button's handler, called directly here; it works with a null view.
        login.clearPassword(null);
        assertEquals("", password.getText().toString());
    }
}
