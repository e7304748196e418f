/*
 * Robolectric tests of the sites screen, reached from the home screen after signing in as "2;Paul
 * Durand". Each test opens it through openSites and reads rows through the list adapter. The tests
 * check that each tab button swaps the list to its own sites, and that a tapped row opens a panel
 * whose buttons start call and navigation intents for that site.
 */
package fr.zalnono.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.zalnono.AppTestBase;
import fr.zalnono.br.R;
import fr.zalnono.controller.activities.SitesActivity;

import org.junit.Test;

public class SitesActivityTest extends AppTestBase {

    /**
     * Clicking imageView3 on the home screen starts the sites screen, and follow turns that
     * started intent into the running SitesActivity.
     */
    private SitesActivity openSites() {
        Activity home = signIn("2;Paul Durand", "5678");
        home.findViewById(R.id.imageView3).performClick();
        return follow(home, SitesActivity.class);
    }

    private static String names(ListView list) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each position,
            // so every item is read even if the list has not laid it out; two items give "A;B;",
            // with each name followed by a semicolon.
            View row = list.getAdapter().getView(i, null, list);
            res.append(((TextView) row.findViewById(R.id.TV_SITE_NAME)).getText()).append(";");
        }
        return res.toString();
    }

    private static View tapRow(ListView list, int position) {
        // Idling the main looper lets the list lay out its children first. getChildAt counts from
        // the first visible row, so the position matches the adapter only while the list is
        // unscrolled.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return row.findViewById(R.id.LL_CALL_AND_GEOLOC);
    }

    @Test
    public void eachTabListsItsSiteTypes() {
        SitesActivity sites = openSites();
        ListView list = sites.findViewById(R.id.LV_SITES);
        assertEquals("Boucherie Centrale;", names(list));
        sites.findViewById(R.id.BTN_RESTAURANTS).performClick();
        assertEquals("Restaurant du Marché;", names(list));
        sites.findViewById(R.id.BTN_PROVIDERS).performClick();
        assertEquals("Fournisseur Viandes;", names(list));
        sites.findViewById(R.id.BTN_ABATTOIRS).performClick();
        assertEquals("Abattoir du Nord;Abattoir du Sud;CEV de l'Ouest;", names(list));
        sites.findViewById(R.id.BTN_BUTCHERS).performClick();
        assertEquals("Boucherie Centrale;", names(list));
    }

    @Test
    public void tappedRowCallsAndNavigatesToItsSite() {
        SitesActivity sites = openSites();
        ListView list = sites.findViewById(R.id.LV_SITES);
        sites.findViewById(R.id.BTN_ABATTOIRS).performClick();

        View first = tapRow(list, 0);
        assertEquals(View.VISIBLE, first.getVisibility());
        View second = tapRow(list, 1);
        assertEquals(View.VISIBLE, second.getVisibility());
        // Opening the second row's panel hides the first one's panel.
        assertEquals(View.GONE, first.getVisibility());

        second.findViewById(R.id.BTN_CALL).performClick();
        Intent call = shadowOf(sites).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0491000015", call.getDataString());

        second.findViewById(R.id.BTN_NAVIGATE).performClick();
        Intent navigate = shadowOf(sites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The navigation intent carries the site address in the daddr query parameter of its URI.
        assertEquals("8 quai du Port, 13000 Marseille", navigate.getData().getQueryParameter("daddr"));
    }
}
