/*
 * Starts whatever activity the package manager gives as the launch entry for fr.zalnono.br, takes
 * it through setup() to the resumed, visible state, and prints every visible text in its view
 * tree. AppTestBase deletes the storage folder before each test. Finding the four data files
 * afterwards therefore shows that starting the app wrote them.
 */
package fr.zalnono;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalnono.Tools.Shared;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would (the manifest's MAIN/LAUNCHER activity) and prints the texts
 * its screen shows.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherScreenStartsAndCopiesTheData() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("fr.zalnono.br");
        // The class is loaded by name, so the test follows the manifest instead of naming an
        // activity.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println("Started " + screen.getClass().getSimpleName() + ", showing:");
        print(screen.getWindow().getDecorView());
        for (String name : new String[] {"users.xml", "sites.xml", "codes.xml", "traceability_sites.xml"}) {
            assertTrue(name, new File(Shared.MainDir + "xml/" + name).exists());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint instead, so input boxes still print their prompt.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null) System.out.println("  [" + tv.getClass().getSimpleName() + "] " + text);
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
