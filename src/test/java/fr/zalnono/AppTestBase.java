package fr.zalnono;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.JobBusinessServices;
import fr.zalnono.bll.LoginBusinessServices;
import fr.zalnono.bll.TraceabilityBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.controller.activities.LoginActivity;
import fr.zalnono.controller.activities.WelcomeActivity;
import fr.zalnono.dal.database.DatabaseAdapter;
import fr.zalnono.dal.xmlstorage.XmlHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test is a fresh start of the app: the static singletons, caches and the signed-in user
 * that outlive one Robolectric test are cleared, as a new process would have them, and so is the
 * app's storage folder: Shared.MainDir is fixed once per JVM, outside the host's per-test storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {DatabaseAdapter.class, JobBusinessServices.class, TraceabilityBusinessServices.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        XmlHelper.setNull();
        LoginBusinessServices.setNull();
        TraceabilityBusinessServices.setNull();
        Shared.CurrentUser = null;
        File mainDir = new File(Shared.MainDir);
        if (mainDir.exists()) {
            try (Stream<Path> files = Files.walk(mainDir.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view that starts the badge scanner, and plays the camera's answer. */
    protected static void scan(Activity activity, int scanButton, String content) {
        activity.findViewById(scanButton).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
    }

    protected static void typePassword(LoginActivity login, String password) {
        EditText et = login.findViewById(R.id.ET_PASSWORD);
        et.setText(password);
        et.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs the user in from the launcher screen and opens Home as LoginActivity asks. */
    protected static WelcomeActivity signIn(String badge, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        scan(login, R.id.BTN_SCAN, badge);
        typePassword(login, password);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), home.getComponent().getClassName());
        return start(WelcomeActivity.class, home);
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }
}
