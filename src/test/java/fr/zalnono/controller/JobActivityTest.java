/*
 * Exercises the clocking screen as user 2. Each test signs in, opens the job screen from home,
 * drives it with badge scans and button taps, then reads the list rows and which of the four
 * action buttons are live. The history test goes on to the day-by-day history screen. The last
 * test closes the database to make storing fail.
 */
package fr.zalnono.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.ToneGenerator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.zalnono.AppTestBase;
import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.JobBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.controller.activities.JobActivity;
import fr.zalnono.controller.activities.JobHistoryActivity;
import fr.zalnono.dal.database.DatabaseAdapter;
import fr.zalnono.model.entities.Job;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

public class JobActivityTest extends AppTestBase {

    /**
     * imageView1 on home leads here, and follow checks that the started intent names JobActivity.
     */
    private JobActivity openJobs() {
        Activity home = signIn("2;Paul Durand", "5678");
        home.findViewById(R.id.imageView1).performClick();
        return follow(home, JobActivity.class);
    }

    /** Title and hours of each row that the list shows. */
    static String rows(ListView list) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter, with no view to reuse, so its text is what
            // the list would render.
            View row = list.getAdapter().getView(i, null, list);
            res.append(((TextView) row.findViewById(R.id.TV_TITLE)).getText()).append(" | ")
               .append(((TextView) row.findViewById(R.id.TV_HOURS)).getText()).append("\n");
        }
        return res.toString();
    }

    private static void assertButtons(Activity a, int... visibleAndEnabled) {
        // Each of the four buttons must be visible and enabled exactly when it is listed; unlisted
        // ones must be hidden or disabled.
        for (int id : new int[] {R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5}) {
            View v = a.findViewById(id);
            boolean expected = Arrays.stream(visibleAndEnabled).anyMatch(x -> x == id);
            assertEquals(expected, v.getVisibility() == View.VISIBLE && v.isEnabled());
        }
    }

    @Test
    public void jobAndBreakAreClockedAndStored() throws Exception {
        JobActivity jobs = openJobs();
        ListView list = jobs.findViewById(R.id.LV_LAST_JOBS);
        // Before any job, only imageView2, which opens the site scanner, is live.
        assertButtons(jobs, R.id.imageView2);

        scan(jobs, R.id.imageView2, "10;Boucherie Centrale");
        // A running job shows its start time followed by en cours, and only imageView3, which ends
        // the job, is then live.
        assertTrue(rows(list).matches("Boucherie Centrale \\| \\d\\d:\\d\\d - en cours\n"));
        assertButtons(jobs, R.id.imageView3);

        jobs.findViewById(R.id.imageView3).performClick();
        assertFalse(rows(list).contains("en cours"));
        // Once the job has ended, either a new job or a break can start.
        assertButtons(jobs, R.id.imageView2, R.id.imageView4);

        jobs.findViewById(R.id.imageView4).performClick();
        assertButtons(jobs, R.id.imageView5);
        jobs.findViewById(R.id.imageView5).performClick();
        assertButtons(jobs, R.id.imageView2, R.id.imageView4);

        List<Job> stored = JobBusinessServices.getInstance().getJobs(new Date(), Shared.CurrentUser);
        assertEquals(1, stored.size());
        assertEquals(10, stored.get(0).getSite().getSiteId());
        assertNotNull(stored.get(0).getEndDate());
        // The break taken after the job is stored on that job, with its end date set.
        assertEquals(1, stored.get(0).getBreaks().size());
        assertNotNull(stored.get(0).getBreaks().get(0).getEndDate());
    }

    @Test
    public void onlyTheLastFourJobsOfTodayAreListed() {
        JobActivity jobs = openJobs();
        // Each scan starts a new job. scan taps imageView2 through performClick, which reaches the
        // listener even while that button is not live.
        for (int site : new int[] {10, 11, 12, 13, 14}) scan(jobs, R.id.imageView2, site + ";Site");
        String shown = rows(jobs.findViewById(R.id.LV_LAST_JOBS));
        // Five jobs give four rows: the newest leads and the first, site 10's, has dropped out.
        // The row names come from the stored sites, not from the badge text Site.
        assertEquals(4, shown.split("\n").length);
        assertTrue(shown.startsWith("Fournisseur Viandes"));
        assertFalse(shown.contains("Boucherie Centrale"));
    }

    @Test
    public void badScansStartNoJob() {
        JobActivity jobs = openJobs();
        // An id unknown to the sites, a non-numeric id and a badge with no ';' each give their own
        // message, and none of them starts a job.
        scan(jobs, R.id.imageView2, "99;Inconnu");
        assertEquals("Le site scanné n'est pas disponible dans la base de données. Si le problème persiste veuillez contacter le service technique", lastToast());
        scan(jobs, R.id.imageView2, "abc;Site");
        assertEquals("Erreur de carte", lastToast());
        scan(jobs, R.id.imageView2, "10");
        assertEquals("Erreur de carte", lastToast());

        // The camera feature is reported missing from here on, so the tap opens no scanner.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        jobs.findViewById(R.id.imageView2).performClick();
        assertEquals("Caméra indiponible sur votre appareil", lastToast());

        assertEquals("", rows(jobs.findViewById(R.id.LV_LAST_JOBS)));
        assertButtons(jobs, R.id.imageView2);
    }

    @Test
    public void historyShowsOneDayAtATimeWithinItsBounds() {
        JobActivity jobs = openJobs();
        scan(jobs, R.id.imageView2, "12;Abattoir");
        jobs.findViewById(R.id.imageView3).performClick();
        jobs.findViewById(R.id.imageView4).performClick();
        jobs.findViewById(R.id.BTN_HISTORY).performClick();
        JobHistoryActivity history = follow(jobs, JobHistoryActivity.class);

        ListView list = history.findViewById(R.id.LV_JOBS_HISTORY);
        TextView day = history.findViewById(R.id.textView2);
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        String today = fmt.format(new Date());
        assertEquals(today, day.getText().toString());
        // Newest first: the running break shown as PAUSE, then the ended job with its start, its
        // end and its duration in parentheses.
        assertTrue(rows(list).matches("PAUSE \\| \\d\\d:\\d\\d - en cours\nAbattoir du Nord \\| \\d\\d:\\d\\d - \\d\\d:\\d\\d \\(\\d\\d:\\d\\d:\\d\\d\\)\n"));

        history.findViewById(R.id.BTN_PREVIOUS).performClick();
        assertEquals(fmt.format(BasicTools.addDays(new Date(), -1)), day.getText().toString());
        assertEquals("", rows(list));
        history.findViewById(R.id.BTN_NEXT).performClick();
        // Previous goes to yesterday and Next comes back to today. The second Next stays on today,
        // since history does not go past the current day.
        history.findViewById(R.id.BTN_NEXT).performClick();
        assertEquals(today, day.getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // Sixty steps back stop at 45 days ago, the oldest day the history shows.
        for (int i = 0; i < 60; i++) history.findViewById(R.id.BTN_PREVIOUS).performClick();
        assertEquals(fmt.format(BasicTools.addDays(new Date(), -45)), day.getText().toString());
    }

    @Test
    public void jobThatCannotBeStoredIsReportedAsAnError() {
        JobActivity jobs = openJobs();
        // Closing the shared database makes storing the scanned job fail.
        DatabaseAdapter.getInstance().close();
        scan(jobs, R.id.imageView2, "10;Boucherie Centrale");
        assertEquals("Une erreur s'est produite lors du scan. \nSi le probl\u00e8me persiste veuiller contacter le service technique", lastToast());
        // The failure also plays the negative tone, and the start button stays the only live one.
        assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).type());
        assertButtons(jobs, R.id.imageView2);
    }
}
