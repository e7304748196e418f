/*
 * Binds sites to traceability_site_item rows showing each site's name and veterinary stamp,
 * reusing recycled rows through a ViewHolder. Unlike the other adapters here, it gives each row
 * the site's id, so a selection can be read back as that id.
 */
package fr.zalnono.controller.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fr.zalnono.br.R;
import fr.zalnono.model.entities.Site;

import java.util.List;

public class TraceabilitySiteAdapter extends BaseAdapter implements SpinnerAdapter {
	static class ViewHolder {
		TextView SiteName;
		TextView VeterinaryStamp;
	}

	private List<Site> list;
	private Activity activity;
	
	public TraceabilitySiteAdapter(Activity activity, List<Site> list) {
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
		// A spinner's selected item id is therefore the site id, not the position.
		return list.get(position).getSiteId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			
			// No custom fonts are applied here, unlike the other site adapter.
			convertView = activity.getLayoutInflater().inflate(R.layout.traceability_site_item, null);
			holder = new ViewHolder();
			
			holder.SiteName = (TextView)convertView.findViewById(R.id.TV_SITE_NAME);
			holder.VeterinaryStamp = (TextView)convertView.findViewById(R.id.TV_VITERINARY_STAMP);
			
			convertView.setTag(holder);
		} else 
			holder = (ViewHolder)convertView.getTag();
		
		Site site = list.get(position);
		holder.SiteName.setText(site.getName());
		holder.VeterinaryStamp.setText(site.getVeterinaryStamp());
		
		return convertView;
	}
}
