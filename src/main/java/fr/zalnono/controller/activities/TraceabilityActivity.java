/*
 * Lets an operator check a three-character traceability code, typed for either a stamp of a chosen
 * shape or a ring, against codes loaded once for the chosen site. Tapping the stamp or ring
 * selector, a shape button or the site spinner updates selectedMaterialId and the visible widgets.
 * Pressing Enter or Done in a code field copies the text, material id and site id into a reused
 * TraceabilityCode and passes it to verifyCode. verifyCode scans the loaded list, shows a right or
 * wrong result with a beep, and on a match records a TypedCode unless that code is already
 * recorded for the current user and week. initializeComponents reads the adapter and week colour
 * that initActivity builds, so initActivity has to run before it.
 */
package fr.zalnono.controller.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import fr.zalnono.Tools.BasicTools;
import fr.zalnono.Tools.Interaction;
import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.SiteBusinessServices;
import fr.zalnono.bll.TraceabilityBusinessServices;
import fr.zalnono.bll.TraceabilityBusinessServices.MaterialIds;
import fr.zalnono.br.R;
import fr.zalnono.controller.adapters.TraceabilitySiteAdapter;
import fr.zalnono.dal.xmlstorage.XmlHelper;
import fr.zalnono.model.entities.Site;
import fr.zalnono.model.entities.TraceabilityCode;
import fr.zalnono.model.entities.TypedCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/****************************************************************
 * Description : Activité permettant d'écrire un code de 
 *               traçabilité.
 * 
 *****************************************************************/
public class TraceabilityActivity extends BaseActivity
{
	/*************************************************************
	 * Variables graphiques
	 ************************************************************/

	private ImageView imgTamponSelection, imgRingSelection, imgSelectedShape, imgRing, imgRound, imgOval, imgHexagonal, imgPointedLosenge, imgFlower, imgLosenge, imgStar, imgArrow, imgDome, imgRectangle, imgCodeWrong, imgCallResponsible;
	/**
	 * The two input fields; only the one for the current mode is visible, and both are emptied on
	 * every mode or site change.
	 */
	private EditText etTamponCode, etRingCode;
	private Spinner sitesSpinner;
	private TextView tvPlanificationDate;
	private GridLayout layoutShapes, layoutNewShapes;
	private LinearLayout layoutCodeRight;
	/**
	 * Site id of the spinner item read at the last Enter or Done; verifyCode copies it into the
	 * recorded TypedCode, so both editor listeners set it just before calling verifyCode.
	 */
	private int selectedSiteId = 0;

	/*************************************************************
	 * Méthodes standards pour une activité Android
	 ************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initializeComponents();

		// The footer buttons are looked up in the view that setContentView installed inside
		// initializeComponents, so this call must come after it.
		onFooterLoad();
		// Only the size of this list is logged; verifyCode scans the codes field that initActivity
		// filled.
		List<TraceabilityCode> codes = XmlHelper.getTraceabilityCodes();
		d("size():" + codes.size());
	}

	/*************************************************************
	 * Méthodes gérant la saisie d'un code
	 ************************************************************/

	public void selectTampon(View v)
	{
		// Switches to stamp mode: the stamp field, the shape picture and one shape grid replace
		// the ring field and picture.
		imgTamponSelection.setImageDrawable(getResources().getDrawable(R.drawable.btn_tampon));
		imgRingSelection.setImageDrawable(getResources().getDrawable(R.drawable.btn_bague_off));
		etTamponCode.setVisibility(View.VISIBLE);
		imgSelectedShape.setVisibility(View.VISIBLE);

		// Brings back whichever grid was visible when ring mode was entered, as saved by
		// selectRing; before any ring visit this is the second grid, matching the field's default
		// of true.
		if (newShapesAreDisplayed) layoutNewShapes.setVisibility(View.VISIBLE);
		else layoutShapes.setVisibility(View.VISIBLE);
		etRingCode.setVisibility(View.INVISIBLE);
		imgRing.setVisibility(View.INVISIBLE);
		// Restores the stamp material saved by selectRing, so the shape picked before ring mode
		// counts again; the grid highlights and the imgSelectedShape drawable were not changed in
		// ring mode, so they still agree with it.
		selectedMaterialId = lastSelectedMaterialId;
		layoutCodeRight.setVisibility(View.INVISIBLE);
		// Hides any result left from an earlier check, since it belonged to the other mode.
		imgCodeWrong.setVisibility(View.INVISIBLE);
		imgCallResponsible.setVisibility(View.INVISIBLE);

		// RAZ des textes
		etTamponCode.setText("");
		etRingCode.setText("");
		d("selected mat id:" + selectedMaterialId);
	}

	/**
	 * Shows a fixed French hint in a short toast; no state is read or changed.
	 */
	public void showToastInfos(View view)
	{
		Toast.makeText(TraceabilityActivity.this, "Couleur du feuillard, des attaches, du ruban adhésif et des bracelets de scellage", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Switches to ring mode: the ring field and picture replace the stamp field, the shape picture
	 * and both grids, and selectedMaterialId becomes the ring id once the stamp state is saved.
	 */
	public void selectRing(View v)
	{
		imgRingSelection.setImageDrawable(getResources().getDrawable(R.drawable.btn_bague));
		imgTamponSelection.setImageDrawable(getResources().getDrawable(R.drawable.btn_tampon_off));
		etRingCode.setVisibility(View.VISIBLE);
		imgRing.setVisibility(View.VISIBLE);
		etTamponCode.setVisibility(View.INVISIBLE);
		imgSelectedShape.setVisibility(View.INVISIBLE);
		// Saved only when leaving stamp mode: a second tap in ring mode (ring material, grids
		// hidden) keeps what the first one saved.
		boolean leavingTampon = selectedMaterialId != MaterialIds.RING;
		if (leavingTampon) newShapesAreDisplayed= layoutNewShapes.getVisibility() == View.VISIBLE;
		layoutShapes.setVisibility(View.INVISIBLE);
		layoutNewShapes.setVisibility(View.INVISIBLE);
		if (leavingTampon) lastSelectedMaterialId = selectedMaterialId;
		selectedMaterialId = MaterialIds.RING;
		layoutCodeRight.setVisibility(View.INVISIBLE);
		imgCodeWrong.setVisibility(View.INVISIBLE);
		imgCallResponsible.setVisibility(View.INVISIBLE);

		// RAZ des textes
		etTamponCode.setText("");
		etRingCode.setText("");

		d("selected mat id:" + selectedMaterialId);
	}

	/**
	 * Handles the five buttons of the first shape grid. The tapped one gets its _on drawable, the
	 * other four their _off drawable, imgSelectedShape shows the matching large shape and
	 * selectedMaterialId takes that shape's id. A view id outside these five changes nothing. The
	 * second grid's buttons are left untouched, so each grid keeps its own highlight while only
	 * the last tap anywhere sets the material.
	 */
	public void chooseShape(View v)
	{
		switch (v.getId())
		{
			case R.id.IMG_FLEUR:
				imgFlower.setImageDrawable(getResources().getDrawable(R.drawable.selection_fleur_on));
				imgLosenge.setImageDrawable(getResources().getDrawable(R.drawable.selection_losange_off));
				imgStar.setImageDrawable(getResources().getDrawable(R.drawable.selection_etoile_off));
				imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.selection_maison_off));
				imgDome.setImageDrawable(getResources().getDrawable(R.drawable.selection_dome_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.forme_fleur));
				selectedMaterialId = MaterialIds.TAMPON_FLOWER;
				break;
			case R.id.IMG_LOSANGE:
				imgFlower.setImageDrawable(getResources().getDrawable(R.drawable.selection_fleur_off));
				imgLosenge.setImageDrawable(getResources().getDrawable(R.drawable.selection_losange_on));
				imgStar.setImageDrawable(getResources().getDrawable(R.drawable.selection_etoile_off));
				imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.selection_maison_off));
				imgDome.setImageDrawable(getResources().getDrawable(R.drawable.selection_dome_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.forme_losange));
				selectedMaterialId = MaterialIds.TAMPON_LOZENGE;
				break;
			case R.id.IMG_ETOILE:
				imgFlower.setImageDrawable(getResources().getDrawable(R.drawable.selection_fleur_off));
				imgLosenge.setImageDrawable(getResources().getDrawable(R.drawable.selection_losange_off));
				imgStar.setImageDrawable(getResources().getDrawable(R.drawable.selection_etoile_on));
				imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.selection_maison_off));
				imgDome.setImageDrawable(getResources().getDrawable(R.drawable.selection_dome_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.forme_etoile));
				selectedMaterialId = MaterialIds.TAMPON_STAR;
				break;
			case R.id.IMG_MAISON:
				imgFlower.setImageDrawable(getResources().getDrawable(R.drawable.selection_fleur_off));
				imgLosenge.setImageDrawable(getResources().getDrawable(R.drawable.selection_losange_off));
				imgStar.setImageDrawable(getResources().getDrawable(R.drawable.selection_etoile_off));
				imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.selection_maison_on));
				imgDome.setImageDrawable(getResources().getDrawable(R.drawable.selection_dome_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.forme_maison));
				selectedMaterialId = MaterialIds.TAMPON_ARROW;
				break;
			case R.id.IMG_DOME:
				imgFlower.setImageDrawable(getResources().getDrawable(R.drawable.selection_fleur_off));
				imgLosenge.setImageDrawable(getResources().getDrawable(R.drawable.selection_losange_off));
				imgStar.setImageDrawable(getResources().getDrawable(R.drawable.selection_etoile_off));
				imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.selection_maison_off));
				imgDome.setImageDrawable(getResources().getDrawable(R.drawable.selection_dome_on));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.forme_dome));
				selectedMaterialId = MaterialIds.TAMPON_DOME;
				break;
		}
	}

	/**
	 * Same scheme for the five buttons of the second grid, where the _small drawable marks the
	 * tapped button. For example, tapping IMG_OVAL gives it oval_small, sets the four others to
	 * _off, shows oval in imgSelectedShape and sets TAMPON_OVAL.
	 */
	public void chooseNewShape(View view)
	{
		switch (view.getId())
		{
			case R.id.IMG_ROND:
				imgRound.setImageDrawable(getResources().getDrawable(R.drawable.rond_small));
				imgOval.setImageDrawable(getResources().getDrawable(R.drawable.oval_off));
				imgHexagonal.setImageDrawable(getResources().getDrawable(R.drawable.hexagone_off));
				imgPointedLosenge.setImageDrawable(getResources().getDrawable(R.drawable.losangep_off));
				imgRectangle.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.rond));
				selectedMaterialId = MaterialIds.TAMPON_ROUND;
				break;
			case R.id.IMG_OVAL:
				imgRound.setImageDrawable(getResources().getDrawable(R.drawable.rond_off));
				imgOval.setImageDrawable(getResources().getDrawable(R.drawable.oval_small));
				imgHexagonal.setImageDrawable(getResources().getDrawable(R.drawable.hexagone_off));
				imgPointedLosenge.setImageDrawable(getResources().getDrawable(R.drawable.losangep_off));
				imgRectangle.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.oval));
				selectedMaterialId = MaterialIds.TAMPON_OVAL;
				break;
			case R.id.IMG_HEXAGONAL:
				imgRound.setImageDrawable(getResources().getDrawable(R.drawable.rond_off));
				imgOval.setImageDrawable(getResources().getDrawable(R.drawable.oval_off));
				imgHexagonal.setImageDrawable(getResources().getDrawable(R.drawable.hexagone_small));
				imgPointedLosenge.setImageDrawable(getResources().getDrawable(R.drawable.losangep_off));
				imgRectangle.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.hexagone));
				selectedMaterialId = MaterialIds.TAMPON_HEXAGONAL;
				break;
			case R.id.IMG_LOSANGE_POINTU:
				imgRound.setImageDrawable(getResources().getDrawable(R.drawable.rond_off));
				imgOval.setImageDrawable(getResources().getDrawable(R.drawable.oval_off));
				imgHexagonal.setImageDrawable(getResources().getDrawable(R.drawable.hexagone_off));
				imgPointedLosenge.setImageDrawable(getResources().getDrawable(R.drawable.losangep_small));
				imgRectangle.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_off));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.losangep));
				selectedMaterialId = MaterialIds.TAMPON_POINTED_LOSENGE;
				break;
			case R.id.IMG_RECTANGLE:
				imgRound.setImageDrawable(getResources().getDrawable(R.drawable.rond_off));
				imgOval.setImageDrawable(getResources().getDrawable(R.drawable.oval_off));
				imgHexagonal.setImageDrawable(getResources().getDrawable(R.drawable.hexagone_off));
				imgPointedLosenge.setImageDrawable(getResources().getDrawable(R.drawable.losangep_off));
				imgRectangle.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_small));
				imgSelectedShape.setImageDrawable(getResources().getDrawable(R.drawable.rectangle));
				selectedMaterialId = MaterialIds.TAMPON_RECTANGLE;
				break;
		}
	}

	public void verifyCode(TraceabilityCode code)
	{
		try
		{
			boolean ok = false;
			TraceabilityCode c;
			// Linear scan over the list loaded in initActivity. A record matches only when code,
			// material id and site id all agree, and the first match ends the loop.
			for (Iterator<TraceabilityCode> it = codes.iterator(); it.hasNext();)
			{
				c = it.next();
				// Only the typed code is upper-cased and equals is case-sensitive, so a stored
				// code matches only if it is stored in upper case; typed "ab1" is compared as
				// "AB1". A record whose code is null throws here and lands in the catch below.
				if (c.getCode().equals(code.getCode().toUpperCase()) && c.getMaterialId() == code.getMaterialId() && c.getSiteId() == code.getSiteId())
				{
					ok = true;
					layoutCodeRight.setVisibility(View.VISIBLE);
					imgCodeWrong.setVisibility(View.INVISIBLE);
					imgCallResponsible.setVisibility(View.INVISIBLE);

					d("sd:" + c.getStartDate());
					d("ed:" + c.getEndDate());

					// The success beep sounds before the dates are parsed, so it plays even if the
					// parsing below fails.
					Interaction.beepOk();

					// Verification de la presence dans la table des code

					Date monday = BasicTools.getMonday();
					// Converts the record's yyyy-MM-dd start and end dates to dd/MM/yyyy for
					// display. parse throws ParseException on text it cannot read; control then
					// jumps to the catch after the green result and beep, the date text stays
					// unchanged and no TypedCode is recorded.
					SimpleDateFormat sdfr = new SimpleDateFormat("dd/MM/yyyy");
					String formatedStartDate = sdfr.format(new SimpleDateFormat("yyyy-MM-dd").parse(c.getStartDate()));
					String formatedEndDate = sdfr.format(new SimpleDateFormat("yyyy-MM-dd").parse(c.getEndDate()));
					tvPlanificationDate.setText("Dates en abattoir : " + formatedStartDate + " - " + formatedEndDate);
					// Records the code only when codeAlreadyExists reports it absent for the
					// upper-cased code, the value from BasicTools.getMonday and the current user,
					// so repeated scans of one code are stored once for that key.
					if (!traceabilityBusinessServices.codeAlreadyExists(code.getCode().toUpperCase(), monday, Shared.CurrentUser))
					{
						d("code not exists yet : " + code.getCode());
						// The stored TypedCode takes its material and site from the activity
						// fields rather than from code. The editor listeners set both from the
						// same values just before calling, so they agree.
						TypedCode typedCode = new TypedCode();
						typedCode.setCode(code.getCode().toUpperCase());
						typedCode.setInsertionDate(new Date());
						typedCode.setMaterialId(selectedMaterialId);
						typedCode.setUserId(Shared.CurrentUser.getUserId());
						typedCode.setSiteId(selectedSiteId);

						traceabilityBusinessServices.addCode(typedCode);
						d("code inserted");
					}
					else d("code already exists : " + code.getCode());
					break;
				}
			}
			// No record matched: shows the wrong-code mark and the call button and sounds the
			// failure beep. Any date text from an earlier match is left as it was.
			if (!ok)
			{
				layoutCodeRight.setVisibility(View.INVISIBLE);
				imgCodeWrong.setVisibility(View.VISIBLE);
				imgCallResponsible.setVisibility(View.VISIBLE);
				Interaction.beepKo();
			}
		}
		catch(Exception e)
		{
			// Any exception, such as a ParseException or a null field, is only logged under the
			// tag "###"; the screen keeps whatever state was set before it was thrown.
			Log.e("###", Log.getStackTraceString(e));
		}
	}

	/**
	 * ACTION_CALL places the call to Shared.TraceabilityResponsibleNumberPhone directly instead of
	 * opening the dialer, and needs the CALL_PHONE permission; without it startActivity throws a
	 * SecurityException.
	 */
	public void callTraceabilityResponsible(View view)
	{
		String uri = "tel:" + Shared.TraceabilityResponsibleNumberPhone;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}

	/**
	 * Opens TypedCodesActivity on top of this one, which stays on the back stack.
	 */
	public void showHistory(View view)
	{
		Intent i = new Intent(TraceabilityActivity.this, TypedCodesActivity.class);
		startActivity(i);
	}

	/**
	 * Shows the first grid and hides the second. selectRing later reads layoutNewShapes'
	 * visibility to know which grid to bring back. Neither grid toggle changes selectedMaterialId,
	 * so the material stays the last shape tapped in either grid.
	 */
	public void showOldShapes(View view)
	{
		layoutShapes.setVisibility(View.VISIBLE);
		layoutNewShapes.setVisibility(View.INVISIBLE);

	}

	/**
	 * Mirror of showOldShapes: shows the second grid and hides the first.
	 */
	public void showNewShapes(View view)
	{
		layoutShapes.setVisibility(View.INVISIBLE);
		layoutNewShapes.setVisibility(View.VISIBLE);

	}

	/*************************************************************
	 * Variables métier
	 ************************************************************/

	private TraceabilityBusinessServices traceabilityBusinessServices;
	private TraceabilitySiteAdapter traceabilitySiteAdapter;
	/**
	 * Colour string from TraceablityColors.getColor. initializeComponents passes it to
	 * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
	 */
	private String traceabilityWeekColor;

	private List<Site> traceabilitySites;
	/**
	 * Filled once in initActivity; every verifyCode call compares against this list for the life
	 * of the activity.
	 */
	private List<TraceabilityCode> codes;
	/**
	 * Material id of the current mode and shape; written by selectTampon, selectRing, chooseShape
	 * and chooseNewShape, and copied into each checked code.
	 */
	private int selectedMaterialId;
	/**
	 * Created once and reused for every check; each Enter or Done overwrites code, material and
	 * site from the matching field.
	 */
	private TraceabilityCode tamponCode, ringCode;
	private final SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Stamp material saved by selectRing when leaving stamp mode and put back by selectTampon.
	 */
	private int lastSelectedMaterialId;
	/**
	 * The default of true matches initializeComponents, which shows the second grid and hides the
	 * first at start.
	 */
	private boolean newShapesAreDisplayed = true;

	/*************************************************************
	 * Méthodes standards pour une activité Android
	 ************************************************************/

	@Override
	public void initActivity()
	{
		traceabilityBusinessServices = TraceabilityBusinessServices.getInstance();
		traceabilitySites = SiteBusinessServices.getTraceabilitySites();

		// Loaded once here; later changes to the stored codes are not seen until initActivity runs
		// again.
		codes = traceabilityBusinessServices.loadTraceabilityCodes();

		traceabilitySiteAdapter = new TraceabilitySiteAdapter(this, traceabilitySites);

		// The default matches the IMG_FLEUR case in chooseShape. lastSelectedMaterialId starts
		// equal, so a ring-to-stamp switch before any shape tap restores this value.
		selectedMaterialId = MaterialIds.TAMPON_FLOWER;
		lastSelectedMaterialId = selectedMaterialId;

		// Each field gets its own holder, so a ring check never overwrites the last stamp values.
		tamponCode = new TraceabilityCode();
		ringCode = new TraceabilityCode();

		d("couleur:" + traceabilityBusinessServices.getWeekColor());
		// Turns the week colour value into the colour string used for the week colour button.
		traceabilityWeekColor = TraceabilityBusinessServices.TraceablityColors.getColor(traceabilityBusinessServices.getWeekColor());
	}

	@Override
	public void initializeComponents()
	{
		// Must come before any findViewById below, which would otherwise find no views.
		setContentView(R.layout.traceability_activity);

		imgTamponSelection = (ImageView) findViewById(R.id.imageView3);
		imgRingSelection = (ImageView) findViewById(R.id.imageView4);
		etTamponCode = (EditText) findViewById(R.id.ET_TAMPON_CODE);
		etRingCode = (EditText) findViewById(R.id.ET_RING_CODE);
		imgSelectedShape = (ImageView) findViewById(R.id.IMG_SELECTED_SHAPE);
		imgRing = (ImageView) findViewById(R.id.IMG_RING);

		imgFlower = (ImageView) findViewById(R.id.IMG_FLEUR);
		imgLosenge = (ImageView) findViewById(R.id.IMG_LOSANGE);
		imgStar = (ImageView) findViewById(R.id.IMG_ETOILE);
		imgArrow = (ImageView) findViewById(R.id.IMG_MAISON);
		imgDome = (ImageView) findViewById(R.id.IMG_DOME);

		imgRound = (ImageView) findViewById(R.id.IMG_ROND);
		imgOval = (ImageView) findViewById(R.id.IMG_OVAL);
		imgHexagonal = (ImageView) findViewById(R.id.IMG_HEXAGONAL);
		imgPointedLosenge = (ImageView) findViewById(R.id.IMG_LOSANGE_POINTU);
		imgRectangle = (ImageView) findViewById(R.id.IMG_RECTANGLE);

		// layoutShapes is the first grid and layoutNewShapes the second; chooseShape serves the
		// first, chooseNewShape the second.
		layoutShapes = (GridLayout) findViewById(R.id.gridLayout1);
		layoutNewShapes = (GridLayout) findViewById(R.id.gridLayout2);

		sitesSpinner = (Spinner) findViewById(R.id.spinner1);

		imgCodeWrong = (ImageView) findViewById(R.id.imageView11);
		imgCallResponsible = (ImageView) findViewById(R.id.imageView12);

		layoutCodeRight = (LinearLayout) findViewById(R.id.LL_CODE_RIGHT);

		// Couleur semaine
		Button buttonWeekColor = (Button) findViewById(R.id.button1);
		// Reads traceabilityWeekColor, which initActivity must already have set.
		buttonWeekColor.setBackgroundColor(Color.parseColor(traceabilityWeekColor));

		TextView tv = (TextView) findViewById(R.id.textview1);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaBold.otf");
		tv.setTypeface(font);

		// Dates planification
		tvPlanificationDate = (TextView) findViewById(R.id.textview2);
		font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLight.otf");
		tvPlanificationDate.setTypeface(font);

		// Initial state: first grid hidden, second shown, in line with newShapesAreDisplayed being
		// true; gridLayout1 is the same view as layoutShapes.
		GridLayout gridLayout = (GridLayout) findViewById(R.id.gridLayout1);
		gridLayout.setVisibility(View.INVISIBLE);

		gridLayout = (GridLayout) findViewById(R.id.gridLayout2);
		gridLayout.setVisibility(View.VISIBLE);

		sitesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Changing site empties both fields, so a code typed for one site is not checked
				// against another.
				etTamponCode.setText("");
				etRingCode.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		etTamponCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText et = (EditText) v;
				// Tapping a field that holds exactly three characters empties it, so a new code
				// can be typed after a check; shorter text is kept for editing.
				if (et.getText().length() == 3) et.setText("");
			}
		});

		etRingCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText et = (EditText) v;
				if (et.getText().length() == 3) et.setText("");
			}
		});

		// The adapter built in initActivity supplies the Site items whose ids the editor listeners
		// read.
		sitesSpinner.setAdapter(traceabilitySiteAdapter);

		etTamponCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Accepts the hardware Enter key or the Done IME action. Other actions fall through
				// and return false.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE)
				// Done pressed.
				{
					// The text is copied as typed; verifyCode upper-cases it when comparing and
					// storing.
					tamponCode.setCode(etTamponCode.getText().toString());
					tamponCode.setMaterialId(selectedMaterialId);
					// The spinner must hold a selected Site here; its id goes both into tamponCode
					// and into selectedSiteId for the recorded TypedCode.
					selectedSiteId = ((Site) sitesSpinner.getSelectedItem()).getSiteId();
					tamponCode.setSiteId(selectedSiteId);

					// Codes under three characters are refused with a toast: "AB" shows the
					// message, while "AB1" goes to verifyCode. Returning true consumes the action,
					// so the default Done handling does not run.
					if (tamponCode.getCode().length() < 3)
					{
						Interaction.showToast(getApplicationContext(), "Veuillez saisir un code à 3 caractères", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0, R.drawable.red_selector);
						return true;
					}
					else
					{
						verifyCode(tamponCode);
						Log.d("###", "setOnEditorActionListener() true");
						// Returning false after the check leaves the action to the default
						// handling, which for Done closes the soft keyboard.
						return false;
					}
				}
				else
				{
					Log.d("###", "setOnEditorActionListener() false");
					Log.d("###", "actionId:" + actionId);
					return false;
				}
			}
		});

		etRingCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE)
				// Done pressed.
				{
					ringCode.setCode(etRingCode.getText().toString());
					ringCode.setMaterialId(selectedMaterialId);
					// Same flow as the stamp field, but ringCode carries the ring material id that
					// selectRing set.
					selectedSiteId = ((Site) sitesSpinner.getSelectedItem()).getSiteId();
					ringCode.setSiteId(selectedSiteId);

					// Same length rule as the stamp field, with the same toast and consumed
					// action.
					if (ringCode.getCode().length() < 3)
					{
						Interaction.showToast(getApplicationContext(), "Veuillez saisir un code à 3 caractères", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0, R.drawable.red_selector);
						return true;
					}
					else verifyCode(ringCode);

				}
				else
				{
					Log.d("###", "setOnEditorActionListener() false");
					Log.d("###", "actionId:" + actionId);
					return false;
				}

				// After verifyCode the ring listener also returns false, so both fields end a
				// completed check the same way.
				return false;

			}
		});
	}

	@Override
	public void onFooterLoad()
	{
		// Only the history and back controls of the footer are used here; previous, next and sync
		// are hidden.
		Button buttonPrevious = (Button) findViewById(R.id.BTN_PREVIOUS);
		buttonPrevious.setVisibility(View.INVISIBLE);

		Button buttonNext = (Button) findViewById(R.id.BTN_NEXT);
		buttonNext.setVisibility(View.INVISIBLE);

		Button buttonSync = (Button) findViewById(R.id.BTN_SYNC);
		buttonSync.setVisibility(View.INVISIBLE);

		Button buttonHistory = (Button) findViewById(R.id.BTN_HISTORY);
		buttonHistory.setVisibility(View.VISIBLE);

		Button buttonDeviceNumber = (Button) findViewById(R.id.BTN_DEVICE_NUMBER);
		// Labels the device button with the terminal number from Shared.
		buttonDeviceNumber.setText(Shared.TerminalNumber);

		// Passes each button's normal drawable and its _on variant to setButtonOnTouchListener.
		setButtonOnTouchListener(findViewById(R.id.BTN_HISTORY), R.drawable.btn_history, R.drawable.btn_history_on);
		setButtonOnTouchListener(findViewById(R.id.BTN_BACK), R.drawable.retour, R.drawable.retour_on);
	}

}
