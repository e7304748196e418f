/*
 * Holds process-wide startup state: a static context shared with the database layer, typefaces
 * loaded once and cached, and the seeding of XML data files from the app assets into the external
 * storage folder. setContexts must run first, because the typeface getters and the asset copy read
 * the stored context. createDirectories should run before copyXmlAssetsToSDCard, since the copy
 * creates files inside the xml folder but never creates that folder.
 */
package fr.zalnono.Tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import fr.zalnono.dal.database.DatabaseAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Boot {
	
	/**
	 * Null until the first getter call, then reused for the rest of the process.
	 */
	private static Typeface typefaceLight;
	private static Typeface typeFaceBold;
	
	private static Context context;

	public static Typeface getLightTypeface(){
		 // Loaded from the assets on the first call only; a null context, when setContexts has not
		 // run, makes getAssets throw.
		 if (typefaceLight==null)
		    typefaceLight= Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaLight.otf");
		 return typefaceLight;
	}
	
	public static Typeface getBoldTypeface(){
		 if (typeFaceBold==null)
			 typeFaceBold= Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaBold.otf");
		 return typeFaceBold;
	}
	
	/**
	 * The same context also goes to DatabaseAdapter, so one call prepares both this class and the
	 * database layer.
	 */
	public static void setContexts(Context c) {
		Log.d("###","setContext() BootServices");
		context = c;
		DatabaseAdapter.setDatabaseContext(c);
	}
	
	public static boolean loggedIn() {
		return Shared.CurrentUser != null;
	}
	
	public static void createDirectories() {
		// mkdirs also creates MainDir itself and any missing parent folders.
		File d = new File(Shared.MainDir + "xml/");
		if (!d.exists()) {
			boolean ok = d.mkdirs();
			Log.d("###","createDirectories(), ok:" + ok);
		}
		Log.d("###","dont createDirectories()");
	}

	/**
	 * Copie les fichiers xml du répertoire des assets vers celui du SDCard
	 */
	public static void copyXmlAssetsToSDCard() {	
		// True as soon as one of the four files is missing. For example, if sites.xml, users.xml
		// and codes.xml exist but traceability_sites.xml does not, the value is true and the copy
		// runs.
		Boolean filesDontExist = (
				!new File(Shared.MainDir + "xml/" + "sites.xml").exists() ||
				!new File(Shared.MainDir + "xml/" + "users.xml").exists() ||
				!new File(Shared.MainDir + "xml/" + "codes.xml").exists() ||
				!new File(Shared.MainDir + "xml/" + "traceability_sites.xml").exists()
				);
		
		// Ne copier les fichiers que si l'un d'eux n'existe pas déjà
		if (!filesDontExist) {
			Log.d("###","dont copy xml assets !");
			return;
		}
		
		Log.d("###","copy xml assets !");
		AssetManager assetManager = context.getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", "Failed to get asset file list.", e);
		}
		
		// Every root asset whose name contains ".xml" is copied, and existing files are
		// overwritten, so one missing file refreshes all of them.
		for(String filename : files) if (filename.contains(".xml")) {// on ne copie que les fichiers XML
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);
				File outFile = new File(Shared.MainDir + "xml/", filename);
				outFile.createNewFile();
				out = new FileOutputStream(outFile);
				copyFile(in, out);
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;
			} catch (IOException e) {
				Log.e("tag","Echec de copier le fhicer du répertoire Assets \n" + "nom du fichier : " + filename, e);
			}
		}
	}
	
    /**
     * Copies in 1024-byte chunks and writes only the count actually read each time; the caller
     * closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }

}
