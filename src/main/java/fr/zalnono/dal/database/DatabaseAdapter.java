/*
 * Wraps one SQLite database, opened through DatabaseHelper, with the insert, update, query and
 * delete calls for the JOB, BREAK and TYPED_CODE tables. setDatabaseContext must run before the
 * first getInstance, which builds the shared instance with that context and opens it for writing;
 * later calls return the same instance whatever context is set afterwards. Timestamps are stored
 * as yyyy-MM-dd HH:mm:ss text taken from the device clock at call time, and day filters compare
 * SQLite's Date() of those columns with yyyy-MM-dd strings. Query methods return open cursors that
 * the caller must close.
 */
package fr.zalnono.dal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseAdapter {

	/**
	 * volatile makes the unsynchronized first null check in getInstance see an instance only after
	 * its constructor and open have finished.
	 */
	private static volatile DatabaseAdapter instance = null;
	private static Context context = null;

	public static void setDatabaseContext(Context context) {
		DatabaseAdapter.context = context;
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check keeps two threads racing past the outer one from each building an instance.
	 */
	public static DatabaseAdapter getInstance() {
		if (instance == null) {
			synchronized (DatabaseAdapter.class) {
				if (instance == null) {
					// The helper receives whatever context was last passed to setDatabaseContext.
					instance = new DatabaseAdapter(context);
					instance.open();
				}
			}
		}
		return instance;
	}

	private DatabaseAdapter() {
	}

	private DatabaseAdapter(Context context) {
		DatabaseAdapter.context = context;

		this.databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * getWritableDatabase creates the file and runs DatabaseHelper.onCreate on first use; every
	 * other method uses sqliteDatabase, so open must have run first.
	 */
	public DatabaseAdapter open() {
		this.sqliteDatabase = this.databaseHelper.getWritableDatabase();
		return this;

	}

	/**
	 * getInstance does not reopen the database after close; open must be called again to reassign
	 * sqliteDatabase.
	 */
	public void close() {
		this.sqliteDatabase.close();
	}

	/**
	 * Returns the new job_id, or -1 if the insert fails; end_date keeps its null default until
	 * endJob and state holds the value passed in.
	 */
	public long startJob(int siteId, int userId, int state, String info) {
		final SimpleDateFormat parser = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		ContentValues initialValues = new ContentValues();

		initialValues.put("site_id", siteId);
		initialValues.put("user_id", userId);
		initialValues.put("i", info);
		initialValues.put("start_date", parser.format(new Date()));
		initialValues.put("state", state);

		return this.sqliteDatabase.insert("JOB", null, initialValues);
	}

	/**
	 * Stamps the current time as end_date and returns the rows changed, 1 for an existing job and
	 * 0 otherwise; an already ended job gets its end time replaced.
	 */
	public int endJob(int jobId) {

		final SimpleDateFormat parser = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		ContentValues initialValues = new ContentValues();

		initialValues.put("end_date", parser.format(new Date()));

		return this.sqliteDatabase.update("JOB", initialValues, "job_id="
				+ jobId, null);

	}

	public long startBreak(int jobId) {
		final SimpleDateFormat parser = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		ContentValues initialValues = new ContentValues();

		initialValues.put("job_id", jobId);
		initialValues.put("start_date", parser.format(new Date()));

		return this.sqliteDatabase.insert("BREAK", null, initialValues);
	}

	/**
	 * Only breaks of this job that are still open are closed, so finished breaks keep their end
	 * times; if several are open, all receive the same end_date.
	 */
	public int endBreak(int jobId) {

		final SimpleDateFormat parser = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		ContentValues initialValues = new ContentValues();

		initialValues.put("end_date", parser.format(new Date()));

		return this.sqliteDatabase.update("BREAK", initialValues, "job_id="
				+ jobId + " and end_date is null", null);

	}

	/**
	 * Date(start_date) keeps just the day part, so a job started at any hour of currentDate's day
	 * matches; job_id desc with limit 1 yields the newest such job, or an empty cursor.
	 */
	public Cursor getLastJob(int userId, Date currentDate) {
		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");

		Cursor c = this.sqliteDatabase.query("JOB", new String[] { "job_id",
				"site_id", "user_id", "start_date", "end_date", "state", "i" },
				"user_id = " + userId + " and Date(start_date) = '"
						+ parser.format(currentDate) + "'", null, null, null,
				"job_id desc", "1");
		return c;
	}

	/**
	 * Ordering start_date as text gives time order because the fixed-width yyyy-MM-dd HH:mm:ss
	 * pattern sorts lexically in chronological order.
	 */
	public Cursor getLastBreak(int lastJobId) {
		Cursor c = this.sqliteDatabase.query("BREAK", new String[] {
				"job_id", "start_date", "end_date" }, "job_id = " + lastJobId,
				null, null, null, "start_date desc", "1");
		return c;
	}

	public Cursor getJobs(Date currentDate, int userId) {
		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		return this.sqliteDatabase.query("JOB", new String[] { "job_id",
				"site_id", "user_id", "start_date", "end_date", "state", "i" },
				"Date(start_date) = '" + parser.format(currentDate)
						+ "'  and user_id = " + userId, null, null, null,
				"job_id desc");
	}

	/**
	 * Selects ended jobs with this state that started before today across all users; today's jobs
	 * are left out even when ended, and the column list omits state.
	 */
	public Cursor getJobs(int state) {
		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		return this.sqliteDatabase.query("JOB", new String[] { "job_id",
				"site_id", "user_id", "start_date", "end_date", "i" },
				"state = " + state + " and Date(start_date)<'"
						+ parser.format(new Date())
						+ "' and end_date is not null", null, null, null,
				"job_id desc");
	}

	/**
	 * number becomes the SQL LIMIT, so 3 returns the three newest jobs of that user on that day.
	 */
	public Cursor getLimitJobs(Date currentDate, int userId, int number) {
		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		return this.sqliteDatabase.query("JOB", new String[] { "job_id",
				"site_id", "user_id", "start_date", "end_date", "state", "i" },
				"Date(start_date) = '" + parser.format(currentDate)
						+ "'  and user_id = " + userId, null, null, null,
				"job_id desc", number + "");
	}

	public Cursor getBreaks(int currentJobId) {
		return this.sqliteDatabase.query("BREAK", new String[] { "start_date",
				"end_date" }, "job_id = " + currentJobId, null, null, null,
				"start_date desc");
	}

	public Cursor getFinishedBreaks(int currentJobId) {
		return this.sqliteDatabase.query("BREAK", new String[] { "start_date",
				"end_date" }, "job_id = " + currentJobId
				+ " and end_date is not null", null, null, null,
				"start_date desc");
	}

	public long addTypedCode(int userId, String typedCodeString,
			int materialId, int siteId) {

		final SimpleDateFormat parser = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// insert one typed code
		ContentValues initialValues = new ContentValues();

		initialValues.put("user_id", userId);
		initialValues.put("code", typedCodeString);
		initialValues.put("material_id", materialId);
		initialValues.put("site_id", siteId);
		initialValues.put("insertion_date", parser.format(new Date()));

		return this.sqliteDatabase.insert("TYPED_CODE", null, initialValues);
	}

	/**
	 * Both day bounds are inclusive, so with currentDate on a Monday and sundayDate six days
	 * later, codes from all seven days match.
	 */
	public Cursor getTypedCodes(Date currentDate, Date sundayDate, int userId) {

		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");

		Cursor c = this.sqliteDatabase.query("TYPED_CODE", new String[] {
				"typed_code_id", "user_id", "material_id", "site_id",
				"insertion_date", "code", }, "Date(insertion_date) >= '"
				+ parser.format(currentDate) + "' and Date(insertion_date) <= '"
				+ parser.format(sundayDate) + "'  and user_id = " + userId,
				null, null, null, null);

		return c;

	}

	/**
	 * True when this user already has the same code on or after currentDate's day, with no upper
	 * bound; the cursor is closed before returning.
	 */
	public Boolean codeAlreadyExists(String code, Date currentDate, int userId) {
		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");

		// the code is bound as an argument; a null code is compared as "null"
		Cursor c = this.sqliteDatabase.query("TYPED_CODE", new String[] {
				"typed_code_id", "user_id", "insertion_date", "code", },
				"code=? and Date(insertion_date) >= '"
						+ parser.format(currentDate) + "'  and user_id = "
						+ userId, new String[] { String.valueOf(code) }, null,
				null, null);

		int number = c.getCount();
		c.close();
		if (number > 0)
			return true;
		else
			return false;

	}

	/**
	 * Unlike the dated overload, this selects by state alone, across every user and day.
	 */
	public Cursor getTypedCodes(int state) {
		Cursor c = this.sqliteDatabase
				.query("TYPED_CODE", new String[] { "typed_code_id", "user_id",
						"insertion_date", "code", "material_id", "site_id" },
						"state = " + state, null, null, null, null);

		return c;

	}

	public int updateJobState(int jobId, int state) {

		ContentValues initialValues = new ContentValues();

		initialValues.put("state", state);

		return this.sqliteDatabase.update("JOB", initialValues, "job_id="
				+ jobId, null);

	}

	public int updateTypedCodeState(int typedCodeId, int state) {

		ContentValues initialValues = new ContentValues();

		initialValues.put("state", state);

		return this.sqliteDatabase.update("TYPED_CODE", initialValues,
				"typed_code_id=" + typedCodeId, null);

	}

	/**
	 * Removes jobs started on or before currentDate's day whose state is 1 and returns how many
	 * were deleted; jobs still at state 0 are kept.
	 */
	public int deleteJobs(Date currentDate) {

		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		return this.sqliteDatabase
				.delete("JOB",
						"Date(start_date) <= '" + parser.format(currentDate)
								+ "' and state=1", null);
	}

	public int deleteTypedCodes(Date currentDate) {
		final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		return this.sqliteDatabase.delete("TYPED_CODE",
				"Date(insertion_date) <= '" + parser.format(currentDate)
						+ "' and state=1", null);
	}

	/**
	 * Package-private fields; databaseHelper is set by the constructor and sqliteDatabase by open.
	 */
	SQLiteDatabase sqliteDatabase;
	DatabaseHelper databaseHelper;
}
