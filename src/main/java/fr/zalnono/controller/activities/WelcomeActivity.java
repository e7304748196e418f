/*
 * Home screen for the user held in Shared.CurrentUser: it shows the user's names and opens the
 * job, traceability and sites screens. It also starts synchronisation and, for administrators, the
 * preferences screen. initActivity writes the user's id and names to a private file and stores the
 * user, and initializeComponents reads that user. So initActivity has to run before
 * initializeComponents. Shared.TerminalNumber is static state loaded from preferences. It gates
 * synchronisation and labels the footer button, and it is reloaded after the preferences screen
 * returns.
 */
package fr.zalnono.controller.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Boot;
import fr.zalnono.Tools.Interaction;
import fr.zalnono.Tools.Shared;
import fr.zalnono.Tools.SyncDialog;
import fr.zalnono.br.R;
import fr.zalnono.model.entities.User;

import java.io.FileOutputStream;

public class WelcomeActivity extends BaseActivity {
	
	/**
	 * Used both as the request code for the preferences screen and as the result code that
	 * disconnect returns.
	 */
	static final int PREFERENCES_RESULT = 11;
	
	private TextView tvFamilyName;
	private TextView tvFirstName;
	
	private ImageView btnGoToJob;
	private ImageView btnGoToTraceability;
	private ImageView btnGoToSites;
	private ImageView btnDisconnect;
	
	private User currentUser;
	private SyncDialog syncDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeComponents();
		onFooterLoad();
	}
	
	public void goToJob(View v){
		d("job");
		Intent intent = new Intent(this, JobActivity.class);
		startActivity(intent);
	}
	
	public void goToTraceability(View v){
		d("traceability");
		Intent intent = new Intent(this, TraceabilityActivity.class);
		startActivity(intent);
	}
	
	public void goToPartners(View v){
		d("sites");
		Intent intent = new Intent(this, SitesActivity.class);
		startActivity(intent);
	}
	
	public void synchronize(View  view){
		// The default string from resources counts as "not configured": while the stored number
		// equals it, synchronisation only shows a toast.
		if(Shared.TerminalNumber.equals(getResources().getString(R.string.default_terminal_number)))
			Interaction.showToast(
					this, 
					"La synchronisation n'a pas encore été débloquée pour ce mobile", 
					Toast.LENGTH_SHORT, 
					Gravity.CENTER, 
					0, 
					0, 
					R.drawable.red_selector
					);
		else {
			syncDialog = new SyncDialog(this, "Synchronisation en cours...");
			// Upload is called before download on the same dialog.
			syncDialog.upload();
			syncDialog.download();
		}
	}
	
	@Override
	public void showAdminPreferences(View view) {
		// The parent handler runs first, and the preferences screen opens only when
		// BasicTools.isAdministrator accepts the current user.
		super.showAdminPreferences(view);
		
		if(BasicTools.isAdministrator(Shared.CurrentUser)) {
			Intent intent = new Intent(this, PreferencesActivity.class);
			startActivityForResult(intent, PREFERENCES_RESULT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The number is reloaded whatever resultCode is, with the same default as in
		// initializeComponents, so a missing key still trips the sync guard.
		if(requestCode == PREFERENCES_RESULT) {
			Shared.TerminalNumber = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).getString("ET_DEVICE_NUMBER_PREFERENCES", getResources().getString(R.string.default_terminal_number));
			((Button)findViewById(R.id.BTN_DEVICE_NUMBER)).setText(Shared.TerminalNumber);
			d("TerminalNumber:" + Shared.TerminalNumber);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		d("ondestroy");
		super.onDestroy();
	}
	
	public void disconnect(View v){
		d("disconnect click");
		// Hands result code 11 to whichever activity started this one, with no data, then closes
		// this screen.
		setResult(PREFERENCES_RESULT,null);
		finish();
	}

	@Override
	public void initActivity() {
		currentUser = Shared.CurrentUser;
		// Reads currentUser straight away, so Shared.CurrentUser must be set before this screen
		// starts.
		d("initActivity() WelcomeActivity : " + currentUser.getFirstName());

		//Save the user id and names in the last_login.txt file
		String contentToSaveInLastConnectedUserFile = currentUser.getUserId()+";"+currentUser.getFamilyName()+";"+currentUser.getFirstName();
        try {
        	d("contenttosave: "+contentToSaveInLastConnectedUserFile);
			// MODE_PRIVATE without append replaces the file each time, so it only ever holds the
			// latest user.
			FileOutputStream lastLogin = openFileOutput(Shared.LastConnectedUserFileName, Context.MODE_PRIVATE);
			lastLogin.write(contentToSaveInLastConnectedUserFile.getBytes());
			lastLogin.close();
		} catch (Exception e) {
			Log.e("###","ex : "+e.getMessage());
		}
	}
	
	@Override
	public void initializeComponents() {
		setContentView(R.layout.welcome_activity);
		
		tvFamilyName = (TextView)findViewById(R.id.TV_FAMILYNAME);
		tvFirstName = (TextView)findViewById(R.id.TV_FIRSTNAME);
		
		tvFamilyName.setText(currentUser.getFamilyName());
		tvFamilyName.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/HelveticaBold.otf"));
		tvFirstName.setText(currentUser.getFirstName());
		tvFirstName.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/HelveticaLight.otf"));
		
		btnGoToJob = (ImageView)findViewById(R.id.imageView1);
		btnGoToTraceability = (ImageView)findViewById(R.id.imageView2);
		btnGoToSites = (ImageView)findViewById(R.id.imageView3);
		btnDisconnect = (ImageView)findViewById(R.id.imageView5);
		
		setImageViewOnTouchListener(btnGoToJob, R.drawable.btn_pointage, R.drawable.btn_pointage_on);
		setImageViewOnTouchListener(btnGoToTraceability, R.drawable.btn_tracabilite, R.drawable.btn_tracabilite_on);
		setImageViewOnTouchListener(btnGoToSites, R.drawable.btn_partenaires, R.drawable.btn_partenaires_on);
		setImageViewOnTouchListener(btnDisconnect, R.drawable.btn_disconnect, R.drawable.btn_disconnect_on);
		
		// Must run before onFooterLoad, which puts this value on the footer button; onCreate calls
		// them in that order.
		Shared.TerminalNumber = PreferenceManager.getDefaultSharedPreferences(this).getString("ET_DEVICE_NUMBER_PREFERENCES", getResources().getString(R.string.default_terminal_number));
		d("TerminalNumber:" + Shared.TerminalNumber);
		
	}
	
	@Override
	public void onFooterLoad() {
		findViewById(R.id.BTN_PREVIOUS).setVisibility(View.INVISIBLE);
		findViewById(R.id.BTN_NEXT).setVisibility(View.INVISIBLE);
		findViewById(R.id.BTN_SYNC).setVisibility(View.VISIBLE);
		findViewById(R.id.BTN_HISTORY).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.BTN_DEVICE_NUMBER)).setText(Shared.TerminalNumber);
		((Button)findViewById(R.id.BTN_DEVICE_NUMBER)).setTypeface(Boot.getLightTypeface());
		
		
		setButtonOnTouchListener(findViewById(R.id.BTN_SYNC), R.drawable.btn_sync, R.drawable.btn_sync_on);
		setButtonOnTouchListener(findViewById(R.id.BTN_BACK),R.drawable.retour,R.drawable.retour_on);
	}
}
