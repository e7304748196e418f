package fr.zalnono.controller.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import fr.zalnono.br.R;

/**
 * Réglages de l'administrateur : le numéro du terminal (clé ET_DEVICE_NUMBER_PREFERENCES).
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
