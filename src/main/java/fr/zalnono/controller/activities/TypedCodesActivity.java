/*
 * Shows one week of typed codes at a time for the current user, under a "Semaine du dd/MM/yyyy"
 * label. initActivity loads the week of BasicTools.getMonday(), and initializeComponents then
 * binds that list to the ListView, so initActivity has to run first. The footer's previous and
 * next handlers move monday by 7 days within the MIN_DATE_DISPLAY to MAX_DATE_DISPLAY window. For
 * each move they reload the list and rebind a fresh adapter.
 */
package fr.zalnono.controller.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.TraceabilityBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.controller.adapters.TypedCodeAdapter;
import fr.zalnono.model.entities.TypedCode;
import fr.zalnono.model.entities.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TypedCodesActivity extends BaseActivity {
	
	/**
	 * Used only to format dates for the week label, never to parse them.
	 */
	private final SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Both bounds are computed once, when the activity object is created, so they don't move while
	 * it stays open.
	 */
	private final Date MAX_DATE_DISPLAY = BasicTools.getMonday();
	private final Date MIN_DATE_DISPLAY= BasicTools.addDays(new Date(), -45);
	
	/**
	 * The Monday of the week on screen, shared by the label, the query and both navigation
	 * handlers.
	 */
	private Date monday;
	
	private TraceabilityBusinessServices businessServices;
	private User currentUser;
	
	private ListView listViewTypedCodes;
	private TypedCodeAdapter typedCodeAdapter;
	private List<TypedCode> typedCodes;
	private TextView tvDate;
	
	public void next(View v) {
		// The check runs before the step, so next does nothing once monday is not earlier than
		// MAX_DATE_DISPLAY, and the week started from getMonday() cannot be passed.
		if(MAX_DATE_DISPLAY.compareTo(monday) > 0) {
			monday = BasicTools.addDays(monday,7);
			
			tvDate.setText("Semaine du "+ parser.format(monday));
			
			try {
				// The label already shows the new week at this point. If getTypedCodes throws, the
				// list keeps the previous week's rows, so the week and its label step back too.
				typedCodes =  businessServices.getTypedCodes(Shared.CurrentUser, monday);
				// A new adapter is built for each week rather than refilling the old one.
				typedCodeAdapter = new TypedCodeAdapter(this, typedCodes);
				listViewTypedCodes.setAdapter(typedCodeAdapter);
			} catch (ParseException e) {
				Log.e("",e.getMessage());
				monday = BasicTools.addDays(monday,-7);
				tvDate.setText("Semaine du "+ parser.format(monday));
			} 
			d("monday:" + monday);
		} 
	}
	
	public void previous(View v) {
		// The check runs before the step, so the last step can go past the bound: a monday 5 days
		// after MIN_DATE_DISPLAY passes and lands 2 days before it, and the next click is refused.
		if(MIN_DATE_DISPLAY.compareTo(monday) < 0) {
			monday = BasicTools.addDays(monday,-7);
			tvDate.setText("Semaine du " + parser.format(monday));
			
			try {
				typedCodes =  businessServices.getTypedCodes(Shared.CurrentUser, monday);
				typedCodeAdapter = new TypedCodeAdapter(this, typedCodes);
				listViewTypedCodes.setAdapter(typedCodeAdapter);
			} catch (ParseException e) {
				Log.e("",e.getMessage());
				// Same rollback as in next, in the other direction.
				monday = BasicTools.addDays(monday,7);
				tvDate.setText("Semaine du " + parser.format(monday));
			} 
			d("monday:" + monday);
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeComponents();
		onFooterLoad();
	}
	
	@Override
	public void initActivity() {
		monday = BasicTools.getMonday();
		try {
			businessServices = TraceabilityBusinessServices.getInstance();
			// If this throws, typedCodes keeps its earlier value (null on the first run), and
			// initializeComponents passes that value to the adapter.
			typedCodes = businessServices.getTypedCodes(Shared.CurrentUser, monday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initializeComponents() {
		setContentView(R.layout.typed_codes_activity);
		
		TextView title = (TextView)findViewById(R.id.textView1);
		title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/HelveticaLight.otf"));
		
		tvDate = (TextView)findViewById(R.id.textView2);
		// Reads monday, so it depends on initActivity having set it.
		tvDate.setText("Semaine du "+ parser.format(monday));
		tvDate.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/HelveticaLight.otf"));
		
		listViewTypedCodes = (ListView)findViewById(R.id.LV_TYPED_CODES);
		typedCodeAdapter = new TypedCodeAdapter(this, typedCodes);
		listViewTypedCodes.setAdapter(typedCodeAdapter);
	}

	@Override
	public void onFooterLoad() {
		// Shows week navigation and hides sync and history; BTN_BACK's visibility is not changed
		// here.
		findViewById(R.id.BTN_PREVIOUS).setVisibility(View.VISIBLE);
		findViewById(R.id.BTN_NEXT).setVisibility(View.VISIBLE);
		findViewById(R.id.BTN_SYNC).setVisibility(View.INVISIBLE);
		findViewById(R.id.BTN_HISTORY).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.BTN_DEVICE_NUMBER)).setText(Shared.TerminalNumber);
		
		// Each button gets two drawables through setButtonOnTouchListener.
		setButtonOnTouchListener(findViewById(R.id.BTN_PREVIOUS), R.drawable.precedent, R.drawable.precedent_on);
		setButtonOnTouchListener(findViewById(R.id.BTN_NEXT), R.drawable.suivant, R.drawable.suivant_on);
		setButtonOnTouchListener(findViewById(R.id.BTN_BACK),R.drawable.retour,R.drawable.retour_on);
	}
}
