/*
 * Drives a worker's job day on the terminal: scanning a site card starts a job, and four image
 * buttons end the job or open and close a break. onActivityResult parses the scan and calls
 * startJob. startJob, endJob, startBreak and endBreak each ask JobBusinessServices for the change
 * and, on a positive result, copy it onto the in-memory currentJob. getState then derives a
 * JobState from that job, and refreshView shows the matching buttons. initActivity loads the
 * user's current job and recent list, which initializeComponents binds to the views, so
 * initActivity has to run first.
 */
package fr.zalnono.controller.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dm.zbar.android.scanner.ZBarScannerActivity;

import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Boot;
import fr.zalnono.Tools.Interaction;
import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.JobBusinessServices;
import fr.zalnono.bll.SiteBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.controller.adapters.JobAdapter;
import fr.zalnono.model.entities.Break;
import fr.zalnono.model.entities.Job;
import fr.zalnono.model.entities.JobState;
import fr.zalnono.model.entities.Site;
import fr.zalnono.model.entities.User;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.List;

public class JobActivity extends BaseActivity{

    /**
     * Both request codes go through the same branch of onActivityResult, but scan only ever sends
     * ZBAR_SCANNER_REQUEST.
     */
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;

    /**
     * These four fields are static, so every instance shares them and they keep their values when
     * the activity is rebuilt in the same process.
     */
    private static User currentUser;
    private static Job currentJob;
    private static Site currentSite;
    private static JobState currentState;
    private List<Job> lastJobs;

    private ImageView btnStartJob;
    private ImageView btnEndJob;
    private ImageView btnStartBreak;
    private ImageView btnEndBreak;
    private JobAdapter jobAdapter;
    private ListView listViewJobs;

    private JobBusinessServices jobBusinessServices;

    /**
     * Holds the fields of the last scan and is reset to null when the card is rejected.
     */
    private String[] readData = null;
    /**
     * This is an instance field, so a rebuilt activity starts with false, and initializeComponents
     * pushes that value back into the scanner.
     */
    private boolean flashCameraEnabled = false;
    Camera cam = null;

    /**
     * Rebuilds the shared session from the last connected user file. Its text is split on ';':
     * field 0 is parsed as the user id, and fields 1 and 2 go to User. The terminal number comes
     * from the default preferences, falling back to the default_terminal_number resource. Any
     * failure, such as a missing file, fewer than three fields or a non-numeric id, ends the
     * process through System.exit(0).
     */
    private void restoreLastState(Context context) {
        try {
            d("restoreLastState begin");
            Boot.setContexts(context);
            File file = new File(getFilesDir(), Shared.LastConnectedUserFileName);
            FileInputStream fIn = openFileInput(file.getName());
            byte[] buffer = new byte[fIn.available()];
            fIn.read(buffer);
            String[] user_array = new String(buffer).split(";");
            // Affectation de l'utilisateur connecté et du numéro de terminal
            Shared.CurrentUser = new User(Integer.parseInt(user_array[0]), user_array[1], user_array[2],
                    "");
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(this);
            Shared.TerminalNumber = pref.getString("ET_DEVICE_NUMBER_PREFERENCES",
                    context.getResources().getString(R.string.default_terminal_number));
            d("restoreLastState end");
        } catch (Exception e) {
            Log.e("###", "ex reloadData() : " + e.getMessage());
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the footer because onFooterLoad finds its buttons in the layout
        // that initializeComponents sets.
        initializeComponents();
        onFooterLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        d("on activity result here");
        // A scan must be exactly two ';'-separated fields, with a numeric first field that is the
        // site id. "12;A" looks up site 12, while "12", "12;A;B" or "X;A" give the card error. A
        // missing SCAN_RESULT makes split throw, which lands in the catch and shows the generic
        // scan error.
        switch (requestCode) {
            case ZBAR_SCANNER_REQUEST:
            case ZBAR_QR_SCANNER_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        readData = data.getStringExtra("SCAN_RESULT").split(";");
                        if (readData != null && readData.length == 2) {
                            if(BasicTools.tryParseInt(readData[0]))
                            {
                                currentSite = SiteBusinessServices.getSite(Integer.parseInt(readData[0]));
                                // A site id of 0 from getSite means the scanned id was not found,
                                // so no job is started.
                                if(currentSite.getSiteId() == 0) {
                                    Interaction.beepKo();
                                    Interaction.showToast(this, "Le site scann\u00e9 n'est pas disponible dans la base de donn\u00e9es. Si le probl\u00e8me persiste veuillez contacter le service technique", Toast.LENGTH_SHORT,
                                            Gravity.CENTER, 0, 0, R.drawable.red_selector);
                                }
                                else
                                {
                                    // The job is started before the success beep. An exception
                                    // inside startJob is passed on to the catch below, which plays
                                    // beepKo and shows the error instead.
                                    startJob();
                                    Interaction.beepOk();
                                }
                            }
                            else
                            {
                                Interaction.beepKo();
                                Interaction.showToast(this, "Erreur de carte", Toast.LENGTH_SHORT,
                                        Gravity.CENTER, 0, 0, R.drawable.red_selector);
                                readData=null;
                            }
                        } else {
                            Log.i("##", "Erreur de la carte");
                            readData=null;
                            Interaction.beepKo();
                            Interaction.showToast(this, "Erreur de carte", Toast.LENGTH_SHORT,
                                    Gravity.CENTER, 0, 0, R.drawable.red_selector);
                        }
                    } catch (Exception e) {
                        Interaction.beepKo();
                        Interaction.showToast(this, "Une erreur s'est produite lors du scan. \nSi le probl\u00e8me persiste veuiller contacter le service technique", Toast.LENGTH_SHORT,
                                Gravity.CENTER, 0, 0, R.drawable.red_selector);
                        Log.e("###", Log.getStackTraceString(e));
                    }
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    String error = data.getStringExtra("ERROR_INFO");
                    if (!TextUtils.isEmpty(error)) {
                        Interaction.beepKo();
                        Interaction.showToast(this, "Une erreur s'est produite lors du scan. \nSi le probl\u00e8me persiste veuiller contacter le service technique", Toast.LENGTH_SHORT,
                                Gravity.CENTER, 0, 0, R.drawable.red_selector);
                        Log.e("###", error);
                    }
                }
                break;
        }
    }

    /**
     * Reads the checked state of the ToggleButton that was pressed and makes it the scanner's
     * light mode for the next scan.
     */
    public void enableFlashCamera(View v) {
        ToggleButton toggle = (ToggleButton) v;
        flashCameraEnabled = toggle.isChecked();
        ZBarScannerActivity.setIsLightMode(flashCameraEnabled);
    }

    public void startJob() {
        try {
            // The label is prefixed with the terminal number when one is set: terminal "07" gives
            // "07 - Travail BR".
            String info = "Travail BR";
            if (Shared.TerminalNumber != null)
                info = new StringBuilder().append(Shared.TerminalNumber).append(" - ").append("Travail BR").toString();
            // The service returns the new job id, and only a positive id counts as success. The
            // local Job gets the current time as start and no end, so getState gives Working.
            long jobId = jobBusinessServices.startJob(currentSite, currentUser, 0, info);
            if (jobId > 0) {
                currentJob = new Job(jobId, currentSite, currentUser, new Date(), null);
                currentState = getState(currentJob);
                refreshView(currentState);
                // The recent list is fetched again with a count of 4, and a new adapter replaces
                // the old one so the new job appears.
                lastJobs = jobBusinessServices.getLimitJobs(new Date(), currentUser, 4);
                jobAdapter = new JobAdapter(this,
                        lastJobs, false);
                listViewJobs.setAdapter(jobAdapter);
            }
            Log.d("###", "job : " + currentJob.toString());
            Log.d("###", "currentState:" + currentState);
        } catch (Exception e) {
            Log.e("###", Log.getStackTraceString(e));
            // Unlike endJob, startBreak and endBreak, which only log, this method fails its
            // caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Closes the job through the service and, on a positive count, stamps the end date locally
     * instead of reloading the job. getState then gives Finished, or Breaking when the newest
     * break has no end date. Failures are only logged, and the screen stays as it was.
     */
    public void endJob(View v) {
        try {
            int res = jobBusinessServices.endJob(currentJob.getJobId());
            if (res > 0) {
                currentJob.setEndDate(new Date());
                currentState = getState(currentJob);
                refreshView(currentState);
                lastJobs = jobBusinessServices.getLimitJobs(new Date(), currentUser, 4);
                jobAdapter = new JobAdapter(this,
                        lastJobs, false);
                listViewJobs.setAdapter(jobAdapter);
            }
            Log.d("###", "job : " + currentJob.toString());
            Log.d("###", "currentState:" + currentState);
        } catch (Exception e) {
            Log.e("###", e.getStackTrace().toString());
        }
    }

    public void startBreak(View v) {
        try {
            long res = jobBusinessServices.startBreak(currentJob.getJobId());
            if (res > 0) {
                // The new break goes in at index 0, which keeps the newest break first. getState
                // and endBreak read only index 0, so appending would make them look at the oldest
                // break.
                currentJob.getBreaks().add(0, new Break(currentJob.getJobId(), new Date(), null));
                currentState = getState(currentJob);
                refreshView(currentState);
            }
            Log.d("###", "job : " + currentJob.toString());
            Log.d("###", "currentState:" + currentState);
            Log.d("###", "res:" + res);
        } catch (Exception e) {
            Log.e("###", e.getStackTrace().toString());
        }
    }

    public void endBreak(View v) {
        try {
            // Only the newest break, at index 0, gets the end date. A job with no breaks makes
            // get(0) throw, and that exception is caught and logged.
            int res = jobBusinessServices.endBreak(currentJob.getJobId());
            if (res > 0) {
                currentJob.getBreaks().get(0).setEndDate(new Date());
                currentState = getState(currentJob);
                refreshView(currentState);
            }
            Log.d("###", "job : " + currentJob.toString());
            Log.d("###", "currentState:" + currentState);
        } catch (Exception e) {
            Log.e("###", e.getStackTrace().toString());
        }
    }

    /**
     * Start and end job share one slot and start and end break share another, with exactly one
     * button of each pair visible. End job shows only in Working, and end break only in Breaking.
     * The "_off" images mark the buttons disabled in that state. A null state cannot be switched
     * on and throws NullPointerException.
     */
    private void refreshView(JobState jobState) {
        switch (jobState) {
            case Nothing:
                btnStartJob.setVisibility(View.VISIBLE);
                btnEndJob.setVisibility(View.GONE);
                btnStartBreak.setVisibility(View.VISIBLE);
                btnEndBreak.setVisibility(View.GONE);

                btnStartJob.setEnabled(true);
                btnEndJob.setEnabled(true);
                btnStartBreak.setEnabled(false);
                btnEndBreak.setEnabled(true);

                btnStartJob.setImageDrawable(getResources().getDrawable(R.drawable.btn_debut_controle));
                btnStartBreak.setImageDrawable(getResources().getDrawable(R.drawable.btn_debut_pause_off));
                break;
            case Working:
                btnStartJob.setVisibility(View.GONE);
                btnEndJob.setVisibility(View.VISIBLE);
                btnStartBreak.setVisibility(View.VISIBLE);
                btnEndBreak.setVisibility(View.GONE);

                btnStartJob.setEnabled(true);
                btnEndJob.setEnabled(true);
                btnStartBreak.setEnabled(false);
                btnEndBreak.setEnabled(true);

                btnEndJob.setImageDrawable(getResources().getDrawable(R.drawable.btn_fin_controle));
                btnStartBreak.setImageDrawable(getResources().getDrawable(R.drawable.btn_debut_pause_off));
                break;
            case Breaking:
                btnStartJob.setVisibility(View.VISIBLE);
                btnEndJob.setVisibility(View.GONE);
                btnStartBreak.setVisibility(View.GONE);
                btnEndBreak.setVisibility(View.VISIBLE);

                btnStartJob.setEnabled(false);
                btnEndJob.setEnabled(true);
                btnStartBreak.setEnabled(true);
                btnEndBreak.setEnabled(true);

                btnStartJob.setImageDrawable(getResources().getDrawable(R.drawable.btn_debut_controle_off));
                btnEndBreak.setImageDrawable(getResources().getDrawable(R.drawable.btn_fin_pause));
                break;
            case Finished:
                btnStartJob.setVisibility(View.VISIBLE);
                btnEndJob.setVisibility(View.GONE);
                btnStartBreak.setVisibility(View.VISIBLE);
                btnEndBreak.setVisibility(View.GONE);

                btnStartJob.setEnabled(true);
                btnEndJob.setEnabled(true);
                btnStartBreak.setEnabled(true);
                btnEndBreak.setEnabled(true);

                btnStartJob.setImageDrawable(getResources().getDrawable(R.drawable.btn_debut_controle));
                btnStartBreak.setImageDrawable(getResources().getDrawable(R.drawable.btn_debut_pause));
                break;
        }
    }

    /**
     * Starts the ZBar scanner only when the device reports the camera feature. Its result comes
     * back to onActivityResult under ZBAR_SCANNER_REQUEST.
     */
    public void scan(View v) {
        try {
            if (isCameraAvailable()) {
                Intent intent = new Intent(this, ZBarScannerActivity.class);
                startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
            } else {
                Interaction.beepKo();
                Interaction.showToast(this, "Cam\u00e9ra indiponible sur votre appareil", Toast.LENGTH_SHORT,
                        Gravity.CENTER, 0, 0, R.drawable.red_selector);
            }
        } catch (Exception e) {
            d(e.getMessage());
        }
    }

    private boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public void showHistory(View v) {
        Intent intent = new Intent(this, JobHistoryActivity.class);
        startActivity(intent);
    }


    @Override
    public void initializeComponents() {
        // The layout must be set before any findViewById. refreshView at the end relies on the
        // buttons bound here and on currentState from initActivity.
        setContentView(R.layout.job_activity);

        // The four image views are, in order, start job, end job, start break and end break,
        // matching the drawable pairs registered below.
        btnStartJob = (ImageView) findViewById(R.id.imageView2);
        btnEndJob = (ImageView) findViewById(R.id.imageView3);
        btnStartBreak = (ImageView) findViewById(R.id.imageView4);
        btnEndBreak = (ImageView) findViewById(R.id.imageView5);
        listViewJobs = (ListView) findViewById(R.id.LV_LAST_JOBS);

        jobAdapter = new JobAdapter(this,
                lastJobs, false);
        listViewJobs.setAdapter(jobAdapter);

        // Each button gets its normal and "_on" drawable through the inherited touch-listener
        // helper.
        setImageViewOnTouchListener(findViewById(R.id.imageView2), R.drawable.btn_debut_controle, R.drawable.btn_debut_controle_on);
        setImageViewOnTouchListener(findViewById(R.id.imageView3), R.drawable.btn_fin_controle, R.drawable.btn_fin_controle_on);
        setImageViewOnTouchListener(findViewById(R.id.imageView4), R.drawable.btn_debut_pause, R.drawable.btn_debut_pause_on);
        setImageViewOnTouchListener(findViewById(R.id.imageView5), R.drawable.btn_fin_pause, R.drawable.btn_fin_pause_on);

        ((TextView) findViewById(R.id.textView1)).setTypeface(Typeface.createFromAsset(
                getAssets(), "fonts/HelveticaLight.otf"));

        refreshView(currentState);

        ZBarScannerActivity.setIsLightMode(flashCameraEnabled);
    }

    @Override
    public void initActivity() {
        // Loads, for the shared current user, the job getCurrentJob returns for today, its derived
        // state, and the recent jobs with a count of 4. An exception is only printed, and the
        // static fields keep their previous values.
        try {
            jobBusinessServices = JobBusinessServices.getInstance();
            currentUser = Shared.CurrentUser;
            d("initActivity() , currentUser id :" + currentUser.getUserId());
            currentJob = jobBusinessServices.getCurrentJob(currentUser, new Date());
            currentState = getState(currentJob);
            lastJobs = jobBusinessServices.getLimitJobs(new Date(), currentUser, 4);
            d("lastjobs:" + lastJobs.size());
            Log.d("###", "currentState:" + currentState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JobState getState(Job job) {
        // A job id of 0 means no job and gives Nothing. Otherwise, a missing end date gives
        // Working. With an end date, the newest break decides: open gives Breaking, and closed or
        // no breaks gives Finished. For example, id 5 with an end date and breaks[0] still open
        // gives Breaking.
        JobState res = JobState.Nothing;
        if (job.getJobId() != 0) {
            if (job.getEndDate() == null) {
                res = JobState.Working;
            } else if (job.getBreaks().size() > 0) {
                if (job.getBreaks().get(0).getEndDate() == null) {
                    res = JobState.Breaking;
                } else {
                    res = JobState.Finished;
                }
            } else {
                res = JobState.Finished;
            }
        }
        return res;
    }

    @Override
    public void onFooterLoad() {
        // INVISIBLE hides previous, next and sync but keeps their layout space; only history and
        // back stay active here.
        findViewById(R.id.BTN_PREVIOUS).setVisibility(View.INVISIBLE);
        findViewById(R.id.BTN_NEXT).setVisibility(View.INVISIBLE);
        findViewById(R.id.BTN_SYNC).setVisibility(View.INVISIBLE);
        findViewById(R.id.BTN_HISTORY).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.BTN_DEVICE_NUMBER)).setText(Shared.TerminalNumber);
        setButtonOnTouchListener(findViewById(R.id.BTN_HISTORY), R.drawable.btn_history, R.drawable.btn_history_on);
        setButtonOnTouchListener(findViewById(R.id.BTN_BACK), R.drawable.retour, R.drawable.retour_on);
    }

    /**
     * This and the other lifecycle overrides below only log through d and defer to the superclass.
     */
    @Override
    protected void onRestart() {
        d("on restart here");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        d("on resume here");
        // Boot gets this activity every time it returns to the foreground, before the superclass
        // resume runs.
        Boot.setContexts(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        d("on destroy here");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        d("on pause here");
        super.onPause();
    }

    @Override
    protected void onStop() {
        d("on stop here");
        super.onStop();
    }

    @Override
    protected void onStart() {
        d("on start here");
        super.onStart();
    }

}
