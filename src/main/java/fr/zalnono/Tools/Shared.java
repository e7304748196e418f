/*
 * Holds app-wide constants (server endpoints, the storage root) and mutable session state shared
 * through static fields.
 */
package fr.zalnono.Tools;

import android.os.Environment;

import fr.zalnono.model.entities.User;

public class Shared {

    public final static String JobsPostUri = "http://api.drive-sync.example/StagingDocument/Add";
    /**
     * Same endpoint as jobs; SyncDialog tells the uploads apart by the ContentType field in the
     * body.
     */
    public final static String TypedCodesPostUri = "http://api.drive-sync.example/StagingDocument/Add";
    public final static String ZippedFilesGetUri = "http://api.drive-sync.example/Drive/GetZippedContent/";

    public final static String LastConnectedUserFileName = "last_login.txt";
    /**
     * Ends with a slash, so callers append "xml/" directly.
     */
    public static final String MainDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/avsdrive/";
    /**
     * Sent as Observations with each upload.
     */
    public static String TerminalNumber = "";
    /**
     * Null means no user is logged in, as Boot.loggedIn checks.
     */
    public static User CurrentUser;

    public final static String TraceabilityResponsibleNumberPhone = "0033600000000";

}
