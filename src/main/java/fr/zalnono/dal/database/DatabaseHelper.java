/*
 * Names the SQLite database file and its schema version, and creates the JOB, BREAK and TYPED_CODE
 * tables. SQLiteOpenHelper runs onCreate once, when the file does not yet exist, and onUpgrade
 * when DATABASE_VERSION rises above the stored version; onUpgrade is empty, so an existing file
 * keeps its tables unchanged.
 */
package fr.zalnono.dal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "avsbr";
	Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

	}

	// Creating tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// state defaults to 0 for new jobs; the adapter's deleteJobs removes only rows later set
		// to 1.
		String CREATE_JOB_TABLE = "CREATE TABLE JOB (job_id integer primary key autoincrement, site_id integer, user_id integer, start_date datetime not null, end_date datetime default null, state integer default 0, i varchar(100))";
		db.execSQL(CREATE_JOB_TABLE);

		// BREAK has no key column and refers to a job only through job_id, so one job can own many
		// break rows.
		String CREATE_BREAK_TABLE = "CREATE TABLE BREAK (job_id integer, start_date date_time not null, end_date date_time default null)";
		db.execSQL(CREATE_BREAK_TABLE);

		// SQLite does not enforce the varchar(3) length, so longer codes are stored whole.
		String CREATE_TYPED_CODES_TABLE = "CREATE TABLE TYPED_CODE (typed_code_id integer primary key autoincrement, user_id integer, insertion_date date_time not null, code varchar(3), material_id int, site_id int, state integer default 0)";
		db.execSQL(CREATE_TYPED_CODES_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
