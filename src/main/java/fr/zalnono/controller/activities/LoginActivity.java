/*
 * Handles badge login: the user scans a badge with the ZBar scanner, the result is split into an
 * id and a displayed name, and a four-character password typed in the password field triggers
 * authentication through LoginBusinessServices. initActivity prepares storage and the user list,
 * and it may preload the last logged-in user from a private file, filling readData and the shown
 * name before initializeComponents builds the views. readData is the state shared by scanning, the
 * preloaded file and connect, and connect refuses to go on while it is null. A successful login
 * stores the user in Shared.CurrentUser and opens WelcomeActivity. A PREFERENCES_RESULT return
 * from that screen clears the password.
 */
package fr.zalnono.controller.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.zbar.android.scanner.ZBarScannerActivity;

import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Boot;
import fr.zalnono.Tools.Interaction;
import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.LoginBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.model.entities.User;

import java.io.File;
import java.io.FileInputStream;

public class LoginActivity extends Activity {
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;

	private EditText etPassword;
	private TextView tvName;
	private ImageView btnScan;

	/**
	 * Fields of the last badge read, split on ';': index 0 is the numeric user id and index 1 the
	 * name. Null means no valid badge yet, which blocks connect.
	 */
	private String[] readData = null;
	private String displayedUserName = "";

	LoginBusinessServices loginBusinessServices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
		initializeComponents();
	}

	/**
	 * Button handler that opens the ZBar scanner without light mode. The decoded text comes back
	 * in onActivityResult under ZBAR_SCANNER_REQUEST.
	 */
	public void scan(View v) {
		try {
			if (isCameraAvailable()) {
				ZBarScannerActivity.setIsLightMode(false);
				Intent intent = new Intent(this, ZBarScannerActivity.class);
				startActivityForResult(intent, ZBAR_SCANNER_REQUEST);

			} else {
				Interaction.beepKo();
				Interaction.showToast(this,
						"Caméra indiponible sur votre appareil",
						Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
						 R.drawable.red_selector);
			}
		} catch (Exception e) {
			Log.d("###", e.getMessage());
		}
	}

	/**
	 * Checks, in order, that a badge was read, that the password is non-empty and has at least
	 * four characters, and that the badge id parses as an integer. Each failure beeps, shows a
	 * toast and returns.
	 */
	public void connect() {
		String password = etPassword.getText().toString();

		if (readData == null) {
			Interaction.beepKo();
			Interaction.showToast(this, "Veuillez scanner votre badge",
					Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
					 R.drawable.red_selector);

			return;
		}
		if (password.length() == 0) {
			Interaction.beepKo();
			Interaction.showToast(this, "Veuillez saisir un mot de passe",
					Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
					R.drawable.red_selector);

			return;
		}
		if (password.length() < 4) {
			Interaction.beepKo();
			Interaction.showToast(this,
					"Veuillez saisir un mot de passe de 4 chiffres",
					Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
					R.drawable.red_selector);

			return;
		}

		if (!BasicTools.tryParseInt(readData[0])) {

			Interaction.beepKo();
			Interaction
					.showToast(this, "Erreur de carte", Toast.LENGTH_SHORT,
							Gravity.CENTER, 0, 0,
							 R.drawable.red_selector);

			return;
		}

		int userId = Integer.parseInt(readData[0]);

		// Lookup and authentication run only for exactly four characters. A longer password passes
		// the checks above and leaves this method with no feedback.
		if (password.length() == 4) {
			User u = LoginBusinessServices.getUser(userId);

			// user not found
			if (u.getUserId() == 0) {
				Interaction
						.beepKo();

				Interaction
						.showToast(this,
								"L'utilisateur n'est pas disponible dans la base de données. Si le problème persiste veuillez contacter le service technique",
								Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
								 R.drawable.red_selector);

			}
			else {

				if (loginBusinessServices.connect(u, password)) {

					Intent intent = new Intent(this, WelcomeActivity.class);
					// Shared.CurrentUser is set here only after a successful password check,
					// replacing any user preloaded by initActivity.
					Shared.CurrentUser = u;
					// Started for a result so that a PREFERENCES_RESULT return reaches
					// onActivityResult and clears the password.
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.left_enter,
							R.anim.left_exit);
				} else {
					Interaction.beepKo();
					Interaction.showToast(this, "Mot de passe incorrect",
							Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
							 R.drawable.red_selector);
				}
			}
		}
	}

	public void clearPassword(View view) {
		etPassword.setText("");
	}

	private boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ZBAR_SCANNER_REQUEST:
		case ZBAR_QR_SCANNER_REQUEST:
			if (resultCode == RESULT_OK) {
				try {
					// A badge must encode exactly "id;name". For example, "12;Name" gives ["12",
					// "Name"], while "12;A;B" gives three fields and is rejected below. A missing
					// extra throws here and lands in the catch.
					readData = data.getStringExtra("SCAN_RESULT")
							.split(";");

					if (readData == null || readData.length != 2) {
						Log.i("##", "Erreur de la carte");
						tvName.setText("");
						// Resetting readData on each rejection keeps connect from using a
						// malformed badge.
						readData = null;
						Interaction.beepKo();
						Interaction.showToast(this, "Erreur de carte",
								Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
								 R.drawable.red_selector);
						return;
					}
					if (!BasicTools.tryParseInt(readData[0])) {
						Interaction.beepKo();
						Interaction.showToast(this, "Erreur de carte",
								Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
								 R.drawable.red_selector);
						tvName.setText("");
						readData = null;
						return;
					}
					Interaction.beepOk();
					tvName.setText(readData[1]);
				} catch (Exception e) {
					Interaction.beepKo();
					Interaction.showToast(
							this,
							"Une erreur s'est produite lors du scan. \nSi le problème persiste veuiller contacter le service technique",
							Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
							 R.drawable.red_selector);
					Log.e("###", Log.getStackTraceString(e));
				}

			}

			else if (resultCode == RESULT_CANCELED && data != null) {
				// A cancelled scan reports an error only when the scanner supplied ERROR_INFO;
				// otherwise readData is left unchanged.
				String error = data.getStringExtra("ERROR_INFO");
				if (!TextUtils.isEmpty(error)) {
					Interaction.beepKo();
					Interaction.showToast(
							this,
							"Une erreur s'est produite lors du scan. \nSi le problème persiste veuiller contacter le service technique",
							Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0,
							 R.drawable.red_selector);
					Log.e("###", error);
				}
			}
			break;

		default:
			break;
		}
		
		// Checked for every request code, so any child activity returning PREFERENCES_RESULT
		// clears the typed password.
		if (resultCode == WelcomeActivity.PREFERENCES_RESULT) {
			etPassword.setText("");
		}
	}

	/**
	 * Must run before initializeComponents. It registers contexts with Boot, creates directories,
	 * copies XML assets and loads users, then reads the last-login file.
	 */
	public void initActivity() {

		Log.d("###", "initActivity() de LoginActivity");

		Boot.setContexts(this);
		Boot.createDirectories();
		Boot.copyXmlAssetsToSDCard();

		loginBusinessServices = LoginBusinessServices.getInstance();
		LoginBusinessServices.getUsers();

		// chargement du login enregistré dans le fichier last_login.txt
		File file = new File(getFilesDir(), Shared.LastConnectedUserFileName);
		if (file.exists()) {
			Log.d("###", "file exists");

			// lecture du contenu
			try {
				FileInputStream fileInputStream = openFileInput(file.getName());
				// The whole file is read in one read call sized by available(). Its content is
				// expected as "id;first;last"; for example, "12;A;B" sets readData to three fields
				// and shows "A B".
				byte[] buffer = new byte[fileInputStream.available()];
				fileInputStream.read(buffer);
				fileInputStream.close();
				String[] user_array = (new String(buffer)).split(";");

				Shared.CurrentUser = new User(Integer.parseInt(user_array[0]),
						user_array[1], user_array[2], "");
				readData = user_array;
				displayedUserName = user_array[1] + " " + user_array[2];
			} catch (Exception ex) {
				Log.e("###", "ex : " + ex.getMessage());
			}
		} else {
			displayedUserName = "";
			Log.d("###", "file not exists");
		}
	}

	public void initializeComponents() {
		Log.d("###", "initializeComponents() de LoginActivity");
		try {
			// Runs after initActivity so that displayedUserName is already loaded.
			setContentView(R.layout.login_activity);

			etPassword = (EditText) findViewById(R.id.ET_PASSWORD);
			tvName = (TextView) findViewById(R.id.TV_LOGIN);
			tvName.setText(displayedUserName);

			btnScan = (ImageView) findViewById(R.id.BTN_SCAN);

			etPassword
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {

							boolean result = false;

							// Pressing the keyboard's Next action submits the login, and returning
							// true consumes the event.
							if (actionId == EditorInfo.IME_ACTION_NEXT) {
								connect();
								Log.d("###",
										"setOnEditorActionListener() true");
								result = true;
							} else {
								Log.d("###",
										"setOnEditorActionListener() false");
								result = false;
							}
							return result;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFooterLoad() {
	}

}
