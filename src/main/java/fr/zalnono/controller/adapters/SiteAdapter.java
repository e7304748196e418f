/*
 * Binds sites to site_item rows showing name, address, "postal code city" and phone, reusing
 * recycled rows through a ViewHolder. The adapter is also the click listener of each row's call
 * and navigate buttons. onClick acts on SitesActivity.SelectedSite, not on the site of the row
 * whose button was pressed, and starts either a phone call or a map view. Any exception from
 * starting those activities is caught and logged.
 */
package fr.zalnono.controller.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fr.zalnono.br.R;
import fr.zalnono.controller.activities.SitesActivity;
import fr.zalnono.model.entities.Site;

import java.util.List;

public class SiteAdapter extends BaseAdapter implements SpinnerAdapter, View.OnClickListener {
	static class ViewHolder {
		TextView PostalCodeAndCity;
		TextView SiteName;
		TextView Address;
		TextView PhoneNumber;
		LinearLayout LocalLayout;
		Button Geoloc;
		Button Call;
	}

	/**
	 * Read on each count, item and bind call.
	 */
	private List<Site> list;
	private Activity activity;
	
	public SiteAdapter(Activity activity, List<Site> list) {
		this.list = list;
		this.activity = activity;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			
			Typeface typefaceLight = Typeface.createFromAsset(activity.getAssets(),"fonts/HelveticaLight.otf");
			Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(),"fonts/HelveticaBold.otf");
			
			

			convertView = activity.getLayoutInflater().inflate(R.layout.site_item, null);
			holder = new ViewHolder();
			
			holder.SiteName = (TextView)convertView.findViewById(R.id.TV_SITE_NAME);
			holder.Address = (TextView)convertView.findViewById(R.id.TV_ADDRESS);
			holder.PostalCodeAndCity = (TextView)convertView.findViewById(R.id.TV_POSTAL_CODE_AND_CITY);
			holder.PhoneNumber = (TextView)convertView.findViewById(R.id.TV_PHONE_NUMBER);
			
			holder.SiteName.setTypeface(typeFaceBold);
			holder.Address.setTypeface(typefaceLight);
			holder.PostalCodeAndCity.setTypeface(typefaceLight);
			holder.PhoneNumber.setTypeface(typefaceLight);
		
			// onClick dispatches on the view id, so only the ids decide the action.
			holder.Call = (Button)convertView.findViewById(R.id.BTN_CALL);
			holder.Geoloc = (Button)convertView.findViewById(R.id.BTN_NAVIGATE);
			
			holder.LocalLayout = (LinearLayout)convertView.findViewById(R.id.LL_CALL_AND_GEOLOC);
			

			convertView.setTag(holder);
		} else 
			holder = (ViewHolder)convertView.getTag();
		
		Site site = list.get(position);
		holder.SiteName.setText(site.getName());
		holder.Address.setText(site.getAddress());
		holder.PostalCodeAndCity.setText(site.getPostalCode() + " " + site.getCity());
		holder.PhoneNumber.setText("Téléphone : " + site.getPhone());
		// Reset on every bind, recycled rows included, so the call/navigate block starts hidden
		// whatever state a reused view was left in.
		holder.LocalLayout.setVisibility(View.GONE);
		
		// The same adapter instance serves as listener for every row's buttons.
		holder.Geoloc.setOnClickListener(this);
		holder.Call.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.BTN_CALL) {
				Log.d("###", "call");
				// The phone string is used as is after "tel:"; ACTION_CALL asks to dial directly
				// rather than opening the dialer.
				String uri = "tel:" + SitesActivity.SelectedSite.getPhone();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(uri));
				activity.startActivity(intent);
			} else if(v.getId() == R.id.BTN_NAVIGATE) {
				Log.d("###", "navigate");
				// The destination is "address, postalCode city", encoded as the daddr parameter.
				String address = SitesActivity.SelectedSite.getAddress() + ", " + SitesActivity.SelectedSite.getPostalCode() + " " + SitesActivity.SelectedSite.getCity();
				// For "1 rue A", "75001", "Paris" the query becomes
				// daddr=1%20rue%20A%2C%2075001%20Paris.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(address)));
				activity.startActivity(intent);
			}
		}catch (Exception e) {
			Log.e("###",e.getMessage());
		}
	}
}
