/*
 * Shows a blocking spinner while a background thread pushes unsent jobs and typed traceability
 * codes to the server, then reports the outcome in a colored toast. It also fetches a zipped data
 * bundle through the system DownloadManager and unpacks it. Each upload is written to an XML file,
 * read back, wrapped in a JSON envelope and posted; on HTTP 200 the sent records get state 1. The
 * worker thread talks to the UI through the shared fields messageResult, resIdStyle and
 * progressDialogStatus, and posts the Resultat runnable to a handler. The download path ends in a
 * broadcast receiver that unzips the archive and clears cached data services.
 */
package fr.zalnono.Tools;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import fr.zalnono.bll.JobBusinessServices;
import fr.zalnono.bll.LoginBusinessServices;
import fr.zalnono.bll.TraceabilityBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.dal.xmlstorage.XmlHelper;
import fr.zalnono.model.entities.Job;
import fr.zalnono.model.entities.TypedCode;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SyncDialog {
	private ProgressDialog progressDialog;
	
	private int resIdStyle;
	
	/**
	 * Cleared on each path that has already dismissed the dialog and posted the result; the final
	 * check in upload reads it so that work is not done twice.
	 */
	private boolean progressDialogIsShown;
	
	private int progressDialogStatus = 0;
	/**
	 * Handler() binds to the looper of the constructing thread, so this object must be built on a
	 * looper thread, normally the UI thread, for Resultat to run there.
	 */
	private Handler progressDialogHandler = new Handler();
	
	private Context context;
	
	private Thread thread;
	
	/**
	 * Set by enqueue in download() and compared in onComplete so other downloads are ignored.
	 */
	private long downloadId;
	
	private String messageResult = "";	
	
	/**
	 * Shows whatever message and background setMessageResult stored last, read when the runnable
	 * runs, not when it is posted.
	 */
	final Runnable Resultat = new Runnable() {
		@Override
		public void run() {						
			Interaction.showToast(context, messageResult, Toast.LENGTH_LONG, Gravity.BOTTOM, 0, 0, resIdStyle);
		}
	};
	
	
	private JobBusinessServices jobBusinessServices;
	private TraceabilityBusinessServices traceabilityBusinessServices;
	
	/**
	 * Not cancelable, so the user cannot close the spinner while the worker is still sending. Both
	 * business services are obtained through getInstance.
	 */
	public SyncDialog(Context context,String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		this.context = context;
		// Placeholder only; upload() replaces it with the real worker.
		thread = new Thread();
		
		jobBusinessServices = JobBusinessServices.getInstance();
		traceabilityBusinessServices = TraceabilityBusinessServices.getInstance();
	}
	
	public void dismiss(){
		progressDialog.dismiss();
	}
	
	public void setMessageResult(String message,int style){
		this.messageResult = message;
		this.resIdStyle=style;
	}
	
	public void setProgression(int value){
		this.progressDialogStatus = value;
	}
	
	/**
	 * 
	 * Synchronisation des pointages et des codes tapés vers le serveur
	 */
	public void upload(){
		
		
		progressDialog.show();
		progressDialogIsShown = true;
		
    	// Steps run in order: purge old records, send jobs, then send codes. Codes are sent only
    	// when the job step returned "1" or "0".
    	thread= new Thread(new Runnable(){
            public void run() {
            	// on efface préalablement les jobs et les codes tapés qui ont plus de 46 jours
            	try {
            		// Records older than 46 days before now are deleted before the upload; a
            		// failure here is only logged and the sync goes on.
            		Date limite = BasicTools.addDays(new Date(), -46);
					int deletedJobs = jobBusinessServices.deleteJobs(limite);
					int deletedCodes = traceabilityBusinessServices.deleteTypedCodes(limite);
					Log.d("###","suppressions ==> x:"+deletedJobs + " y:" +deletedCodes);
				} catch (Exception e1) {
					Log.e("###","erreur lors de la suppression [dans SyncDialog] : "+e1.getMessage());
				}
            	
            	String body ="";
            	
        	  	try {
        	  		List<Job> jobsToUpload = jobBusinessServices.getJobsToUpload(0);
        	  		boolean noJobsToSend = jobsToUpload.size() == 0;
    				// Result codes: "0" nothing to send, "1" posted with HTTP 200, "-1" another
    				// status, "" an exception caught inside the send helper. Only "0" and "1" let
    				// the sync continue.
    				body = "0";
    				if (!noJobsToSend) {
    					body = sendJobs(jobsToUpload);
    				}
    				
					Log.d("###","body:"+body);    				
    				
    				// For example, a 500 response makes sendJobs return "-1", so the job error
    				// toast is shown and no codes are sent.
    				if (!body.equals("1") && !body.equals("0")) {
    					setMessageResult("La synchronisation des pointages a échoué, veuillez vérifier vos paramètres réseau",R.drawable.red_selector);
	    				setProgression(100);
	    				progressDialog.dismiss();
	    				progressDialogIsShown=false;			
						progressDialogHandler.post(Resultat);
						return;
    				}
    				
    				List<TypedCode> typedCodesToUpload = traceabilityBusinessServices.getTypedCodes(0);
    				boolean noCodesToSend = typedCodesToUpload.size() == 0;
    				
    				body = "0";
    				if (!noCodesToSend) {
    					body = sendTypedCodes(typedCodesToUpload);
    				}
    				
    				if (!body.equals("1") && !body.equals("0")) {
    					setMessageResult("La synchronisation des codes de traçabilité a échoué, veuillez vérifier vos paramètres réseau",R.drawable.red_selector);
	    				setProgression(100);
	    				progressDialog.dismiss();
	    				progressDialogIsShown=false;			
						progressDialogHandler.post(Resultat);
						return;
    				}
    				
    				String message = "Votre appareil vient d'être synchronisé";
    				// Both lists empty means nothing was sent in this run.
    				if (noCodesToSend && noJobsToSend) {
	    				message = "Votre appareil est déjà synchronisé";
	    			}
    				
    				setMessageResult(message,R.drawable.green_selector);
    				setProgression(100);
    				// The one-second sleep keeps the spinner visible before the toast. Clearing
    				// progressDialogIsShown stops the final block below from dismissing and
    				// posting a second time.
    				if (progressDialogStatus >= 100) {
    					Thread.sleep(1000);
    					progressDialog.dismiss();
    					progressDialogIsShown=false;
    					progressDialogHandler.post(Resultat);
    				}
					
				} catch (Exception e) {
					// Errors thrown outside the send helpers' try blocks, such as from the
					// database reads, the XML save or the file read, land here. The dialog stays
					// marked as shown, so the block below closes it and shows this message.
					Log.e("###","" + e.toString());
					setMessageResult("Une erreur (EXCEPTION) s'est produite, veuillez réessayer, contacter l'administrateur si le problème persiste",R.drawable.red_selector);
    				setProgression(100);
				}
        	  	
            	// Reached with the dialog still marked as shown only after the catch above; the
            	// early returns and the success path have already handled it.
            	if((progressDialogStatus >= 100)&&(progressDialogIsShown==true)){
					try {
						Thread.sleep(1000);
						progressDialog.dismiss();
						progressDialogHandler.post(Resultat);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
            }
          });
		thread.start();
	}
	
	/**
	 * Saves the jobs through XmlHelper, then reads Shared.MainDir/xml/jobs.xml back as text for
	 * the request body. Exceptions from those two steps propagate to upload.
	 */
	private String sendJobs(List<Job> jobsToUpload) throws Exception {
		String body = "";
		
		XmlHelper.saveJobs(jobsToUpload);
		
		// type de contenu 3 : pointages
		
		Log.d("###", "job count:" + jobsToUpload.size());
		
		
		String jobsXml = BasicTools.getStringFromFile(Shared.MainDir + "xml/jobs.xml");
		
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(Shared.JobsPostUri);
	    
	    try {
	        // 1. build jsonObject
	        JSONObject jsonObject = new JSONObject();
	        // Envelope: the XML text as Content, ContentType 3 for jobs, AlreadyProcessed false,
	        // and the terminal number as Observations.
	        jsonObject.accumulate("Content", jobsXml);
	        jsonObject.accumulate("ContentType",3);
	        jsonObject.accumulate("AlreadyProcessed",false);
	        jsonObject.accumulate("Observations",Shared.TerminalNumber);
	        
	        Log.d("###", jobsXml);

	        // 2. convert JSONObject to JSON to String
	        String json = jsonObject.toString();

	        // 5. set json to StringEntity
	        StringEntity se = new StringEntity(json);

	        // 6. set httpPost Entity
	        httppost.setEntity(se);

	        // 7. Set some headers to inform server about the type of the content    
	        httppost.setHeader("Accept", "application/json");
	        httppost.setHeader("Content-Type", "application/json");	      
	        
			HttpResponse response = httpclient.execute(httppost);	
			
			StatusLine statusLine = response.getStatusLine();           
			
			// Only exactly 200 counts as success; any other status, even another 2xx, gives "-1".
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				body = "1";
			}else body = "-1";	
	        
	        // Local states change only after a 200, so on failure the jobs keep their previous
	        // state.
	        if(body.equals("1"))
	        	for (Job j : jobsToUpload)
		        	jobBusinessServices.updateState(j,1);
			
		} catch (Exception e) {
			// Network and encoding errors are swallowed here: body stays "", which upload treats
			// as failure.
			Log.e("###", "" + e.getMessage());
			setProgression(100);
		}
		
		return body;
	}
	
	/**
	 * Same flow as sendJobs, but with typed_codes.xml, ContentType 4 and TypedCodesPostUri.
	 */
	private String sendTypedCodes(List<TypedCode> typedCodesToUpload) throws Exception {
		String body = "";
		
		XmlHelper.saveTypedCodes(typedCodesToUpload);
		
		// type de contenu 4 : codes de traçabilité tapés
		
		String typedCodesXml = BasicTools.getStringFromFile(Shared.MainDir + "xml/typed_codes.xml");

		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(Shared.TypedCodesPostUri);
	    
	    try {
	        // 1. build jsonObject
	        JSONObject jsonObject = new JSONObject();
	        jsonObject.accumulate("Content", typedCodesXml);
	        jsonObject.accumulate("ContentType",4);
	        jsonObject.accumulate("AlreadyProcessed",false);
	        jsonObject.accumulate("Observations",Shared.TerminalNumber);      

	        // 2. convert JSONObject to JSON to String
	        String json = jsonObject.toString();

	        // 5. set json to StringEntity
	        StringEntity se = new StringEntity(json);

	        // 6. set httpPost Entity
	        httppost.setEntity(se);

	        // 7. Set some headers to inform server about the type of the content    
	        httppost.setHeader("Accept", "application/json");
	        httppost.setHeader("Content-Type", "application/json");
	        
			HttpResponse response = httpclient.execute(httppost);
			
			StatusLine statusLine = response.getStatusLine();
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				body = "1";
			}else body = "-1";	
	        
	        if(body.equals("1"))
	        	for (TypedCode tc : typedCodesToUpload)
		        	traceabilityBusinessServices.updateState(tc,1);
			
		} catch (Exception e) {
			Log.e("###", "" + e.getMessage());
			setProgression(100);
		}
		
		return body;
	}
	
	/**
	 * Registered by download() and called for every download-complete broadcast, not only this
	 * one.
	 */
	private BroadcastReceiver onComplete = new BroadcastReceiver()
    {
		public void onReceive(Context ctxt, Intent intent)
		{
			// Only this sync's download counts, and only once it has succeeded.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// A foreign id returns without unregistering, so the receiver keeps waiting for its
			// own download.
			if (id != downloadId) return;
			Cursor cursor = ((DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
			// Success needs a row for this id whose status is STATUS_SUCCESSFUL; an empty cursor
			// counts as failure.
			boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
			cursor.close();
			if (!successful) {
				Interaction.showToast(context, "Le téléchargement des données a échoué, veuillez vérifier vos paramètres réseau",Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 0, R.drawable.red_selector);
				context.unregisterReceiver(onComplete);
				return;
			}
			// MainDir is the same folder download() targets under the public Downloads directory,
			// so this is the archive just fetched.
			Zip.unZipIt(Shared.MainDir+"zipped.zip",Shared.MainDir);
			
			// Réinitialisation du DAL
			XmlHelper.setNull();
			// Cleared only after the unzip, so nothing is reset unless the new files are in place.
			TraceabilityBusinessServices.setNull();
			LoginBusinessServices.setNull();
			
			Interaction.showToast(context, "Les données sont à jour",Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 0, R.drawable.green_selector);
			// Unregistered after both outcomes, so each download() call handles exactly one
			// completion.
			context.unregisterReceiver(onComplete);
		}
	};
    
    /**
     * Only the setup runs here; the result arrives later in onComplete, and this method reports
     * only setup errors.
     */
    public void download(){
    	
    	try {
    		// Supprime l'archive d'un téléchargement précédent
    		File f = new File(Shared.MainDir+"zipped.zip");
    		// Removing the old archive first means the receiver cannot unzip a stale file left at
    		// this path.
    		if(f.exists()) f.delete(); 
    		
    		Uri downloadUri = Uri.parse(Shared.ZippedFilesGetUri);
    		DownloadManager downloadManager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    		
    		DownloadManager.Request request = new DownloadManager.Request(downloadUri);

    		//Restrict the types of networks over which this download may proceed.
    		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
    		//Set whether this download may proceed over a roaming connection.
    		request.setAllowedOverRoaming(true);
    		//Set the title of this download, to be displayed in notifications (if enabled).
    		request.setTitle("AVS Drive");
    		//Set a description of this download, to be displayed in notifications (if enabled)
    		request.setDescription("Téléchargement en cours ...");

    		//Set the local destination for the downloaded file to a path within the public Downloads directory
    		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS+"/avsdrive/", "zipped.zip");
    		//Enqueue the download
    		downloadId = downloadManager.enqueue(request);

    		// Registered after enqueue, once downloadId is set, so the receiver can match it.
    		context.registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    	} catch (Exception e) {
    		// Setup errors, such as a failing enqueue, appear as a centered red toast with the
    		// exception text.
    		Interaction.showToast(context, "Exception download() " + e.toString(),Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0, R.drawable.red_selector);
    		Log.w("###", "Donwload Exception : " + e.getMessage());
    	}
    }
}
