/*
 * Reads and writes work sessions ("jobs") and their breaks through the shared DatabaseAdapter, and
 * turns its cursor rows into Job and Break objects. Each reading method runs the same pattern: it
 * queries the adapter, walks the cursor from its first row and parses the text dates. For each job
 * row it then loads the breaks with a second query, and it resolves the site, and where needed the
 * user, through SiteBusinessServices and LoginBusinessServices. Methods that start, end, update or
 * delete rows pass their arguments straight to the adapter and return its result unchanged.
 */
package fr.zalnono.bll;

import android.database.Cursor;

import fr.zalnono.dal.database.DatabaseAdapter;
import fr.zalnono.model.entities.Break;
import fr.zalnono.model.entities.Job;
import fr.zalnono.model.entities.Site;
import fr.zalnono.model.entities.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobBusinessServices {

    /**
     * Obtained from DatabaseAdapter.getInstance() when this service is built, so every query below
     * goes through that one adapter object.
     */
    DatabaseAdapter databaseAdapter = DatabaseAdapter.getInstance();
    private static volatile JobBusinessServices instance = null;

    private JobBusinessServices() {
    }

    /**
     * Closes the adapter held in databaseAdapter; the field itself stays set, so later calls on
     * this service keep using that same object.
     */
    public void Dispose() {
        if (databaseAdapter != null) {
            databaseAdapter.close();
        }
    }

    /**
     * Double-checked locking: the volatile field and the second null test inside the lock mean two
     * threads racing on the first call still end up with a single instance.
     */
    public static final JobBusinessServices getInstance() {
        if (instance == null) {
            synchronized (JobBusinessServices.class) {
                if (instance == null) {
                    instance = new JobBusinessServices();
                }
            }
        }

        return instance;
    }

    /**
     * Récupère toutes les jobs de l'agent pour la date donnée
     *
     * @param date  date des jobs
     * @param agent agent
     * @return liste des jobs
     */
    public List<Job> getJobs(Date date, User agent) throws ParseException {
        List<Job> res = new ArrayList<Job>();

        // One cursor row per job of this agent for the given date; the row must hold the job_id,
        // start_date, end_date, i and site_id columns read below.
        Cursor c = databaseAdapter.getJobs(date, agent.getUserId());
        // moveToFirst positions on row 0 before the do-while, so the first row is read without
        // calling moveToNext; with zero rows the count test skips the loop and an empty list is
        // returned.
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                // Dates are stored as text in this exact pattern; a value in any other shape makes
                // parse throw ParseException, which leaves this method at once.
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The id is read as text and converted, so a non-numeric value throws
                // NumberFormatException.
                int jobId = Integer.parseInt(c.getString(c.getColumnIndex("job_id")));
                String startDate = c.getString(c.getColumnIndex("start_date"));
                String endDate = c.getString(c.getColumnIndex("end_date"));
                String info = c.getString(c.getColumnIndex("i"));

                // Runs a separate break query for every job row, so a cursor of N jobs costs N
                // further queries.
                List<Break> breaks = getBreaks(jobId);

                // getSite returns a new, empty Site when no loaded site has this id, so a job is
                // never built with a null site.
                Site site = SiteBusinessServices.getSite(Integer.parseInt(c.getString(c.getColumnIndex("site_id"))));

                // The end date is passed as null first; a job whose end_date column is null stays
                // open, and the date is set afterwards only when the column holds a value.
                Job newJob = new Job(jobId, site, agent, parser.parse(startDate), null, breaks, info);

                if (endDate != null) newJob.setEndDate(parser.parse(endDate));

                res.add(newJob);

            } while (c.moveToNext());
        }

        c.close();

        return res;
    }

    /**
     * Recherche les jobs dont l'état correspond à celui spécifié
     *
     * @param state etat des jobs recherchés
     * @return liste des jobs trouvés
     */
    public List<Job> getJobsToUpload(int state) throws ParseException {
        List<Job> res = new ArrayList<Job>();

        // Selects jobs by state alone, across all users and dates, so the owner of each row has to
        // be looked up from its user_id column.
        Cursor c = databaseAdapter.getJobs(state);
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                int jobId = Integer.parseInt(c.getString(c.getColumnIndex("job_id")));
                String startDate = c.getString(c.getColumnIndex("start_date"));
                String endDate = c.getString(c.getColumnIndex("end_date"));
                String info = c.getString(c.getColumnIndex("i"));

                // Takes the breaks from getFinishedBreaks rather than getBreaks, so the uploaded
                // job carries only the breaks that query returns.
                List<Break> breaks = getBreaksToUpload(jobId);

                Site site = SiteBusinessServices.getSite(Integer.parseInt(c.getString(c.getColumnIndex("site_id"))));
                // getUser returns a blank User when the id is not in the loaded users, rather than
                // null.
                User agent = LoginBusinessServices.getUser(Integer.parseInt(c.getString(c.getColumnIndex("user_id"))));

                Job newJob = new Job(jobId, site, agent, parser.parse(startDate), null, breaks, info);

                if (endDate != null) newJob.setEndDate(parser.parse(endDate));

                res.add(newJob);

            } while (c.moveToNext());
        }

        c.close();

        return res;
    }

    /**
     * Récupère un nombre limite de job de l'agent pour la date donnée
     *
     * @param date  date des jobs
     * @param agent agent
     * @return liste des jobs
     */
    public List<Job> getLimitJobs(Date date, User agent, int limit) throws ParseException {
        List<Job> res = new ArrayList<Job>();

        // Same mapping as getJobs; the row count cap is applied by the adapter query, not by this
        // loop.
        Cursor c = databaseAdapter.getLimitJobs(date, agent.getUserId(), limit);
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                int jobId = Integer.parseInt(c.getString(c.getColumnIndex("job_id")));

                String startDate = c.getString(c.getColumnIndex("start_date"));
                String endDate = c.getString(c.getColumnIndex("end_date"));

                String info = c.getString(c.getColumnIndex("i"));

                List<Break> breaks = getBreaks(jobId);

                Site site = SiteBusinessServices.getSite(Integer.parseInt(c.getString(c.getColumnIndex("site_id"))));

                Job newJob = new Job(jobId, site, agent, parser.parse(startDate), null, breaks, info);

                if (endDate != null) newJob.setEndDate(parser.parse(endDate));

                res.add(newJob);

            } while (c.moveToNext());
        }
        c.close();


        return res;
    }

    /**
     * Commence un nouveau job
     *
     * @return id du job nouvellement créé
     */
    public long startJob(Site site, User agent, int state, String info) {
        // Returns the adapter's result unchanged; the doc comment names it as the id of the new
        // job.
        return databaseAdapter.startJob(site.getSiteId(), agent.getUserId(), state, info);
    }

    public int endJob(int jobId) {
        return databaseAdapter.endJob(jobId);
    }

    public long startBreak(int jobId) {
        return databaseAdapter.startBreak(jobId);
    }

    public int endBreak(int breakId) {
        return databaseAdapter.endBreak(breakId);
    }

    /**
     * Récupère la dernière job de l'agent pour la date donnée
     *
     * @param agent agent dont on veut la dernière job
     * @param date  date des jobs
     * @return la dernière job de la date précisée
     */
    public Job getCurrentJob(User agent, Date date) throws ParseException {
        // Starts as an empty Job, which is what the caller gets back when the agent has no job for
        // that date.
        Job res = new Job();

        Cursor c = databaseAdapter.getLastJob(agent.getUserId(), date);
        c.moveToFirst();

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Only the first row of the cursor is read; any further rows are ignored.
        if (c.getCount() > 0) {

            int jobId = Integer.parseInt(c.getString(c.getColumnIndex("job_id")));

            String startDate = c.getString(c.getColumnIndex("start_date"));
            String endDate = c.getString(c.getColumnIndex("end_date"));

            String info = c.getString(c.getColumnIndex("i"));

            List<Break> breaks = getBreaks(jobId);

            Site site = SiteBusinessServices.getSite(Integer.parseInt(c.getString(c.getColumnIndex("site_id"))));

            // Built like the rows in getJobs: the end date is added afterwards only when the
            // column is not null, so an ongoing job has no end date.
            res = new Job(jobId, site, agent, parser.parse(startDate), null, breaks, info);

            if (endDate != null) res.setEndDate(parser.parse(endDate));
        }
        c.close();

        return res;
    }

    /**
     * Each Break gets only its start and end dates; no break id is set on it here.
     */
    public List<Break> getBreaks(int jobId) throws ParseException {
        List<Break> res = new ArrayList<Break>();

        Cursor c = databaseAdapter.getBreaks(jobId);
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String startDate = c.getString(c.getColumnIndex("start_date"));
                String endDate = c.getString(c.getColumnIndex("end_date"));

                Break tmpBreak = new Break();

                tmpBreak.setStartDate(parser.parse(startDate));
                // A null end_date means the break is still running, so the end date stays null
                // instead of going through the parser.
                tmpBreak.setEndDate((endDate == null) ? null : parser.parse(endDate));

                res.add(tmpBreak);

            } while(c.moveToNext());
        }
        c.close();

        return res;
    }

    private List<Break> getBreaksToUpload(int jobId) throws ParseException {
        List<Break> res = new ArrayList<Break>();

        // Same mapping as getBreaks, but rows come from getFinishedBreaks.
        Cursor c = databaseAdapter.getFinishedBreaks(jobId);
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String startDate = c.getString(c.getColumnIndex("start_date"));
                String endDate = c.getString(c.getColumnIndex("end_date"));

                Break tmpBreak = new Break();

                tmpBreak.setStartDate(parser.parse(startDate));
                tmpBreak.setEndDate((endDate == null) ? null : parser.parse(endDate));

                res.add(tmpBreak);

            } while(c.moveToNext());
        }
        c.close();

        return res;
    }

    /**
     * Met à jour l'état de la job spécifiée
     * @param state nouvel état de la job
     */
    public int updateState(Job job, int state) {
        // Passes the job id and the new state to the adapter and returns its int result.
        return databaseAdapter.updateJobState(job.getJobId(), state);
    }

    public int deleteJobs(Date date) {
        return databaseAdapter.deleteJobs(date);
    }
}
