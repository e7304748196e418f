/*
 * Drives the home screen's sync button against a local OfficeServer, which serves files from a
 * temporary folder and records each document posted to it. Each test signs in as user 2, seeds
 * JOB, BREAK and TYPED_CODE rows straight into the app's SQLite database, taps sync and reads the
 * resulting toast. The download tests then play the DownloadManager's part by hand. The device
 * number preference gates the sync and comes back as each document's Observations.
 */
package fr.zalnono.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import fr.zalnono.AppTestBase;
import fr.zalnono.bll.TraceabilityBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.dal.database.DatabaseAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import officeserver.OfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class SyncDialogTest extends AppTestBase {

    /**
     * Files placed in this folder are what the server hands out; JUnit removes the folder after
     * each test.
     */
    @Rule public TemporaryFolder serverData = new TemporaryFolder();
    private OfficeServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A second connection to the app's own database, used to seed and count rows and closed after
     * each test.
     */
    private SQLiteDatabase db;

    /**
     * Shared.MainDir is fixed once per JVM, where the host gives each test a new storage root: the
     * host is pointed back at the app's root, which on a device never moves.
     */
    @Before
    public void deviceWithLegacyStorage() {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // MainDir lies two folders below the public storage root, so its grandparent is that root.
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(Shared.MainDir).getParentFile().getParentFile().toPath());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        if (db != null) db.close();
    }

    private Activity home(String deviceNumber) {
        if (deviceNumber != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ET_DEVICE_NUMBER_PREFERENCES", deviceNumber).commit();
        }
        Activity home = signIn("2;Paul Durand", "5678");
        DatabaseAdapter.getInstance();
        // getInstance() runs first so that the app has already created avsbr and its tables.
        // OPEN_READWRITE without the create flag would fail on a missing file.
        db = SQLiteDatabase.openDatabase(app.getDatabasePath("avsbr").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return home;
    }

    private static String day(int offset) {
        // Dates are stored as yyyy-MM-dd text, and such strings sort in day order; the purge
        // test's start_date < comparison relies on this.
        return new SimpleDateFormat("yyyy-MM-dd").format(BasicTools.addDays(new Date(), offset));
    }

    /**
     * Inserts an 08:00 to 10:00 job at site 10 for user 2 on the given day with the given state.
     * It then inserts a 09:00 to 09:15 break tied to that job through the new row id.
     */
    private void job(int dayOffset, int state) {
        ContentValues v = new ContentValues();
        v.put("site_id", 10);
        v.put("user_id", 2);
        v.put("start_date", day(dayOffset) + " 08:00:00");
        v.put("end_date", day(dayOffset) + " 10:00:00");
        v.put("state", state);
        v.put("i", "42 - Travail BR");
        long id = db.insert("JOB", null, v);
        ContentValues b = new ContentValues();
        b.put("job_id", id);
        b.put("start_date", day(dayOffset) + " 09:00:00");
        b.put("end_date", day(dayOffset) + " 09:15:00");
        db.insert("BREAK", null, b);
    }

    private void typedCode(int dayOffset, int state) {
        ContentValues v = new ContentValues();
        v.put("user_id", 2);
        v.put("insertion_date", day(dayOffset) + " 11:00:00");
        v.put("code", "A12");
        v.put("material_id", 61);
        v.put("site_id", 12);
        v.put("state", state);
        db.insert("TYPED_CODE", null, v);
    }

    private long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(db, table, where);
    }

    /**
     * Taps the footer's sync button and waits for the upload's result message. The tap runs on a
     * device of the manifest's era (before 29), whose DownloadManager takes the legacy public
     * folder: the host's Request refuses it from 29 on, legacy storage or not.
     */
    private String sync(Activity home) throws Exception {
        // A result toast identical to this earlier one is not seen as new, and the wait loop then
        // runs its full course.
        String before = lastToast();
        int sdk = Build.VERSION.SDK_INT;
        // The fake version covers only the tap. The finally block restores it even if the tap
        // throws, so the rest of the test runs at the host's level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            home.findViewById(R.id.BTN_SYNC).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The result comes after the tap returns. The loop runs up to 200 rounds of draining the
        // main looper and sleeping 50 ms, about 10 s, until a new toast appears; if none appears,
        // the last toast is returned as it is.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (lastToast() != null && !lastToast().equals(before)) break;
            Thread.sleep(50);
        }
        return lastToast();
    }

    @Test
    public void defaultDeviceNumberCannotSync() throws Exception {
        server = OfficeServer.start(serverData.getRoot());
        Activity home = home(null);
        home.findViewById(R.id.BTN_SYNC).performClick();
        assertEquals("La synchronisation n'a pas encore été débloquée pour ce mobile", lastToast());
        assertEquals(0, server.documents().size());
    }

    @Test
    public void endedJobsAndTypedCodesAreUploadedAndMarkedSent() throws Exception {
        server = OfficeServer.start(serverData.getRoot());
        Activity home = home("42");
        // Two unsent jobs, one from two days ago and one from today, and one unsent typed code
        // from today.
        job(-2, 0);
        job(0, 0);
        typedCode(0, 0);

        assertEquals("Votre appareil vient d'être synchronisé", sync(home));
        assertEquals(2, server.documents().size());
        JSONObject jobs = new JSONObject(server.documents().get(0));
        assertEquals(3, jobs.getInt("ContentType"));
        assertEquals("42", jobs.getString("Observations"));
        String content = jobs.getString("Content");
        // The content holds exactly one <job>: the job from two days ago is uploaded and today's
        // job is not. split with limit -1 keeps the trailing piece, so the number of pieces minus
        // one counts the occurrences.
        assertEquals(1, content.split("<job>", -1).length - 1);
        assertTrue(content, content.contains("<startDate>" + day(-2) + "T08:00:00</startDate>"));
        // 09:15 exists only as the break's end, so the break travels inside its job's XML, with
        // dates in T-separated form.
        assertTrue(content, content.contains("<endDate>" + day(-2) + "T09:15:00</endDate>"));
        JSONObject codes = new JSONObject(server.documents().get(1));
        assertEquals(4, codes.getInt("ContentType"));
        assertEquals("42", codes.getString("Observations"));
        assertTrue(codes.getString("Content").contains("<code>A12</code>"));

        // The uploaded job is now state 1 and no typed code is left at state 0, so the second sync
        // finds nothing to send.
        assertEquals(1, count("JOB", "state = 1"));
        assertEquals(0, count("TYPED_CODE", "state = 0"));
        assertEquals("Votre appareil est déjà synchronisé", sync(home));
        assertEquals(2, server.documents().size());
    }

    @Test
    public void sentRowsOlderThan46DaysArePurged() throws Exception {
        server = OfficeServer.start(serverData.getRoot());
        Activity home = home("42");
        // Rows on either side of the 46-day line: a sent and an unsent job from 47 days back, and
        // a sent job from 45 days back.
        job(-47, 1);
        job(-47, 0);
        job(-45, 1);
        typedCode(-47, 1);
        typedCode(-45, 1);

        sync(home);
        // Only the sent 47-day job is deleted. The unsent one is kept and was uploaded, giving the
        // single document, since no typed code was unsent.
        assertEquals(2, count("JOB", null));
        assertEquals(1, count("JOB", "start_date < '" + day(-46) + "'"));
        assertEquals(1, count("TYPED_CODE", null));
        assertEquals(1, server.documents().size());
    }

    @Test
    public void serverDownKeepsRowsUnsent() throws Exception {
        Activity home = home("42");
        job(-2, 0);
        assertEquals("La synchronisation des pointages a échoué, veuillez vérifier vos paramètres réseau", sync(home));
        assertEquals(1, count("JOB", "state = 0"));
    }

    /**
     * The device's DownloadManager: ends the recorded request with this status, having written the
     * server's answer where asked when it succeeds, and announces it.
     */
    private void finishDownload(int status) throws Exception {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        // The cursor's last row gives the id; each of these tests queues only one request.
        long id = -1;
        while (queued.moveToNext()) id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // On success, the answer is fetched from the request's URI on the local server and
            // written to the destination path the app chose.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, new File(shadowOf(request).getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedDownloadKeepsTheLocalData() throws Exception {
        server = OfficeServer.start(serverData.getRoot());
        Activity home = home("42");
        sync(home);
        finishDownload(DownloadManager.STATUS_FAILED);
        assertEquals("Le téléchargement des données a échoué, veuillez vérifier vos paramètres réseau", lastToast());
        // After a failed download, the week colour stays the one from the data already on the
        // device.
        assertEquals("Vert", TraceabilityBusinessServices.getInstance().getWeekColor());
    }

    @Test
    public void downloadedDataReplacesTheLocalData() throws Exception {
        // The server will hand out a codes.xml whose only code is Rouge and a users.xml holding
        // only user 4.
        Files.write(new File(serverData.getRoot(), "codes.xml").toPath(),
                "<r><c><code>Rouge</code><materialId>0</materialId><siteId>0</siteId><startDate>2026-12-14</startDate><endDate>2026-12-20</endDate></c></r>".getBytes());
        Files.write(new File(serverData.getRoot(), "users.xml").toPath(),
                "<users><user><userId>4</userId><familyName>Roux</familyName><firstName>Marc</firstName><password>2468</password></user></users>".getBytes());
        server = OfficeServer.start(serverData.getRoot());
        Activity home = home("42");
        assertEquals("Vert", TraceabilityBusinessServices.getInstance().getWeekColor());
        sync(home);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 999L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Vert", TraceabilityBusinessServices.getInstance().getWeekColor());

        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Les données sont à jour", lastToast());
        // The downloaded files replace the local ones: the colour now comes from the served code,
        // and user 4 can sign in.
        assertEquals("Rouge", TraceabilityBusinessServices.getInstance().getWeekColor());
        signIn("4;Marc Roux", "2468");
        assertEquals(4, Shared.CurrentUser.getUserId());
    }
}
