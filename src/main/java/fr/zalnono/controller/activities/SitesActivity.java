/*
 * Lists sites of four kinds (butchers, restaurants, providers and abattoirs) in one ListView,
 * swapping the adapter when a category button is pressed. Each list is fetched from
 * SiteBusinessServices once and cached in its field. displayedSiteType records which list the
 * adapter shows, so a tapped row can be mapped back to its Site. Tapping a row expands its
 * call-and-geolocation panel, collapses the previously expanded one and publishes the site in the
 * static SelectedSite. onCreate builds the layout before onFooterLoad, which looks up its footer
 * buttons in that layout.
 */
package fr.zalnono.controller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import fr.zalnono.Tools.Shared;
import fr.zalnono.bll.SiteBusinessServices;
import fr.zalnono.br.R;
import fr.zalnono.controller.adapters.SiteAdapter;
import fr.zalnono.model.entities.Site;

import java.util.List;

public class SitesActivity extends BaseActivity {
	private ListView lvSites;

	private SiteAdapter siteAdapter;

	private List<Site> butchers = null;
	private List<Site> restaurants = null;
	private List<Site> abattoirs = null;
	private List<Site> providers = null;
	/**
	 * Codes for the shown list: 1 butchers, 2 restaurants, 3 providers, 4 abattoirs. The item
	 * click handler relies on these exact values.
	 */
	private int displayedSiteType = 1;

	/**
	 * Static, so it outlives this activity. It holds a default Site until a row is tapped.
	 */
	public static Site SelectedSite = new Site();

	/**
	 * The one row panel currently expanded, so that tapping another row can collapse it first.
	 */
	View hiddenLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeComponents();
		onFooterLoad();
	}

	@Override
	public void initActivity() {
	}

	public void getButchers(View v) {
		// Null means not yet fetched; an empty list is kept and not fetched again. butchers is
		// already loaded by initializeComponents, so this usually reuses it.
		if (butchers == null)
			butchers = SiteBusinessServices.getButchers();

		d("butchers : " + butchers.size());

		siteAdapter = new SiteAdapter(this, butchers);
		lvSites.setAdapter(siteAdapter);
		displayedSiteType = 1;
	}

	public void getRestaurants(View v) {
		if (restaurants == null)
			restaurants = SiteBusinessServices.getRestaurants();

		siteAdapter = new SiteAdapter(this, restaurants);
		lvSites.setAdapter(siteAdapter);
		displayedSiteType = 2;
	}

	public void getAbattoirs(View v) {
		if (abattoirs == null)
			abattoirs = SiteBusinessServices.getAbattoirs();

		siteAdapter = new SiteAdapter(this, abattoirs);
		lvSites.setAdapter(siteAdapter);
		displayedSiteType = 4;
	}

	public void getProviders(View v) {
		if (providers == null)
			providers = SiteBusinessServices.getProviders();

		siteAdapter = new SiteAdapter(this, providers);
		lvSites.setAdapter(siteAdapter);
		displayedSiteType = 3;
	}

	@Override
	public void initializeComponents() {
		setContentView(R.layout.sites_activity);

		lvSites = (ListView) findViewById(R.id.LV_SITES);

		// Butchers are shown first, matching the default displayedSiteType of 1.
		butchers = SiteBusinessServices.getButchers();

		siteAdapter = new SiteAdapter(this, butchers);
		lvSites.setAdapter(siteAdapter);

		// Gestion du style des boutons
		Button btnButchers = (Button) findViewById(R.id.BTN_BUTCHERS);
		setButtonOnTouchListener(btnButchers, R.drawable.boucheries,
				R.drawable.boucheries_on);
		Button btnRestaurants = (Button) findViewById(R.id.BTN_RESTAURANTS);
		setButtonOnTouchListener(btnRestaurants, R.drawable.restaurants,
				R.drawable.restaurants_on);
		Button btnProviders = (Button) findViewById(R.id.BTN_PROVIDERS);
		setButtonOnTouchListener(btnProviders, R.drawable.fournisseurs,
				R.drawable.fournisseurs_on);
		Button btnAbattoirs = (Button) findViewById(R.id.BTN_ABATTOIRS);
		setButtonOnTouchListener(btnAbattoirs, R.drawable.sites,
				R.drawable.sites_on);

		lvSites.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				view.setSelected(true);

				// hide the previously displayed layout, if any
				if (hiddenLayout != null
						&& hiddenLayout.getVisibility() == View.VISIBLE) {
					hiddenLayout.setVisibility(View.GONE);
				}

				hiddenLayout = view
						.findViewById(R.id.LL_CALL_AND_GEOLOC);
				hiddenLayout.setVisibility(View.VISIBLE);

				d("position:" + position);
				d("arg3:" + id);
				// update the selected site
				SelectedSite = (displayedSiteType == 1 ? butchers
						: (displayedSiteType == 2 ? restaurants
								: (displayedSiteType == 3 ? providers
										: abattoirs))).get(position);
				d("selectedSite:" + SelectedSite.getName());
			}
		});
	}

	@Override
	public void onFooterLoad() {
		Button btnPrevious = (Button) findViewById(R.id.BTN_PREVIOUS);
		// Previous, next, synchronize and history are hidden on this screen. The device-number
		// button shows Shared.TerminalNumber, and the back button gets its pressed-state images.
		btnPrevious.setVisibility(View.INVISIBLE);
		Button btnNext = (Button) findViewById(R.id.BTN_NEXT);
		btnNext.setVisibility(View.INVISIBLE);
		Button btnSynchronize = (Button) findViewById(R.id.BTN_SYNC);
		btnSynchronize.setVisibility(View.INVISIBLE);
		Button btnHistory = (Button) findViewById(R.id.BTN_HISTORY);
		btnHistory.setVisibility(View.INVISIBLE);

		Button btnNumTerminal = (Button) findViewById(R.id.BTN_DEVICE_NUMBER);
		btnNumTerminal.setText(Shared.TerminalNumber);

		// Gestion du style des boutons
		Button btnRetour = (Button) findViewById(R.id.BTN_BACK);
		setButtonOnTouchListener(btnRetour, R.drawable.retour,
				R.drawable.retour_on);
	}
}
