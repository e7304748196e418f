/*
 * Shows the current user's jobs and breaks one day at a time, starting from today. initActivity
 * fetches today's jobs, and initializeComponents binds them together with the date label. previous
 * and next move date by one day, reload through getJobs and replace the adapter. The window runs
 * from 45 days back up to the moment the instance was built.
 */
package fr.zalnono.controller.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.JobBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.controller.adapters.JobAdapter;
import fr.zalnono.model.entities.Break;
import fr.zalnono.model.entities.Job;
import fr.zalnono.model.entities.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobHistoryActivity extends BaseActivity {

    private List<Job> jobs;
    private User currentUser;
    private JobBusinessServices jobBusinessServices;
    /**
     * The day currently shown, set in initActivity and moved only by next and previous.
     */
    private Date date;
    /**
     * Formats the label as two-digit day, two-digit month and four-digit year, separated by
     * slashes.
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Both bounds are taken once, when the instance is built, not on each click.
     */
    private final Date MAX_DATE_DISPLAY = new Date();
    private final Date MIN_DATE_DISPLAY = BasicTools.addDays(new Date(), -45);
    private TextView tvDate;
    private JobAdapter jobAdapter;
    private ListView listViewJobs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeComponents();
        onFooterLoad();
    }

    public void next(View v) {
        // Steps only while date is strictly before MAX_DATE_DISPLAY. initActivity sets date after
        // the bounds exist, so the starting day is never before it and next does nothing until
        // previous has moved back. After one previous step, compareTo is positive, and next
        // returns to the starting day and stops there.
        int compareTo = this.MAX_DATE_DISPLAY.compareTo(date);
        try {
            if (compareTo > 0) {
                date = BasicTools.addDays(date, 1);
                jobs = jobBusinessServices.getJobs(date, currentUser);
                // The loop only logs each job and its breaks through d.
                for (Job job : jobs) {
                    d(job.getUser().getFirstName() + " " + job.getSite().getName() + " " + job.getStartDate().toString());
                    for (Break b : job.getBreaks()) {
                        d("Break:" + b.getJobId() + " " + b.getStartDate());
                    }
                }
                jobAdapter = new JobAdapter(this,
                        jobs, true);
                listViewJobs.setAdapter(jobAdapter);
                tvDate.setText(parser.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The day is stepped back, so it matches the label and list that stay shown.
            date = BasicTools.addDays(date, -1);
            d(e.getMessage());
        }
    }

    public void previous(View v) {
        // The bound is tested on the day the step would reach, so the oldest day shown is 45
        // days back.
        int compareTo = this.MIN_DATE_DISPLAY.compareTo(BasicTools.addDays(date, -1));
        try {
            if (compareTo <= 0) {
                date = BasicTools.addDays(date, -1);
                jobs = jobBusinessServices.getJobs(date, currentUser);
                for (Job job : jobs) {
                    d(job.getUser().getFirstName() + " " + job.getSite().getName() + " " + job.getStartDate().toString());
                    for (Break b : job.getBreaks()) {
                        d("Break:" + b.getJobId() + " " + b.getStartDate());
                    }
                }
                jobAdapter = new JobAdapter(this,
                        jobs, true);
                listViewJobs.setAdapter(jobAdapter);
                tvDate.setText(parser.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The day is stepped forward again, so it matches the label and list that stay shown.
            date = BasicTools.addDays(date, 1);
        }
    }

    /**
     * Starts at the present moment for the shared current user. If getJobs throws, the exception
     * is printed and logged, and jobs is left unassigned.
     */
    @Override
    public void initActivity() {
        try {
            jobBusinessServices = JobBusinessServices.getInstance();
            currentUser = Shared.CurrentUser;
            date = new Date();
            jobs = jobBusinessServices.getJobs(date, currentUser);
            for (Job job : jobs) {
                d("Job: " + job.getUser().getFirstName() + " " + job.getSite().getName() + " " + job.getStartDate().toString());
                for (Break b : job.getBreaks()) {
                    d("Break:" + b.getJobId() + " " + b.getStartDate());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            d(e.getMessage());
        }
    }

    @Override
    public void initializeComponents() {
        // The label needs date and the adapter needs jobs, both set by initActivity, so
        // initActivity must run before this.
        setContentView(R.layout.job_history_activity);
        ((TextView) findViewById(R.id.textView2)).setTypeface(Typeface.createFromAsset(
                getAssets(), "fonts/HelveticaLight.otf"));
        tvDate = (TextView) findViewById(R.id.textView2);
        tvDate.setTypeface(Typeface.createFromAsset(
                getAssets(), "fonts/HelveticaLight.otf"));
        tvDate.setText(parser.format(date));
        listViewJobs = (ListView) findViewById(R.id.LV_JOBS_HISTORY);
        jobAdapter = new JobAdapter(this,
                jobs, true);
        listViewJobs.setAdapter(jobAdapter);
    }

    @Override
    public void onFooterLoad() {
        // Here previous and next are shown, sync and history are hidden, and the device number
        // button shows Shared.TerminalNumber.
        findViewById(R.id.BTN_PREVIOUS).setVisibility(View.VISIBLE);
        findViewById(R.id.BTN_NEXT).setVisibility(View.VISIBLE);
        findViewById(R.id.BTN_SYNC).setVisibility(View.INVISIBLE);
        findViewById(R.id.BTN_HISTORY).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.BTN_DEVICE_NUMBER)).setText(Shared.TerminalNumber);
        setButtonOnTouchListener(findViewById(R.id.BTN_PREVIOUS), R.drawable.precedent, R.drawable.precedent_on);
        setButtonOnTouchListener(findViewById(R.id.BTN_NEXT), R.drawable.suivant, R.drawable.suivant_on);
        setButtonOnTouchListener(findViewById(R.id.BTN_BACK), R.drawable.retour, R.drawable.retour_on);
    }

}
