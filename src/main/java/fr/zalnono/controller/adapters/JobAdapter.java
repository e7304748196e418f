/*
 * Turns a list of jobs into display rows of a title and a time range for a list or spinner. When
 * showBreaks is true, each job's breaks are listed as "PAUSE" rows just before that job's row.
 * Rows are built once, in the constructor. getView then only inflates job_item rows, or reuses
 * recycled ones through a ViewHolder, and fills them.
 */
package fr.zalnono.controller.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fr.zalnono.br.R;
import fr.zalnono.model.entities.Break;
import fr.zalnono.model.entities.Job;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class JobAdapter extends BaseAdapter implements SpinnerAdapter {

	/**
	 * 24-hour clock, shared by the inner JobListItem instances.
	 */
	private final SimpleDateFormat hmParser = new SimpleDateFormat("HH:mm");
	private Activity activity;
	private boolean showBreaks;
	private List<JobListItem> jobItemList;
	
	private class JobListItem {
		private String title, time, duration;
		private boolean isABreak;
		
		public JobListItem(Job job) {
			title = job.getSite().getName();
			// The duration is appended right after the end time with no separator; a missing end
			// date shows "en cours", e.g. "08:00 - en cours".
			time = hmParser.format(job.getStartDate()) + " - " + ((job.getEndDate() == null ) ? "en cours" : hmParser.format(job.getEndDate())) + job.getDuration();
			isABreak = false;
		}
		
		public JobListItem(Break abreak) {
			title = "PAUSE";
			time = hmParser.format(abreak.getStartDate()) + " - " + ((abreak.getEndDate() == null ) ? "en cours" : hmParser.format(abreak.getEndDate())) + abreak.getDuration();
			isABreak = true;
		}
		
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public boolean isABreak() {
			return isABreak;
		}

		public void setABreak(boolean isABreak) {
			this.isABreak = isABreak;
		}
	}
	
	static class ViewHolder {
		TextView Title;
		TextView Hours;
	}
	
	public JobAdapter(Activity activity, List<Job> jobs, boolean showBreaks) {
		this.activity = activity;
		this.showBreaks = showBreaks;
		// get reads showBreaks, so that field has to be set before this call.
		jobItemList = get(jobs);
		Log.d("###","showBreaks:" + this.showBreaks);
	}

	/**
	 * Example: jobs A (breaks b1, b2) and B give b1, b2, A, B with showBreaks, and A, B without; a
	 * null list gives an empty one.
	 */
	private List<JobListItem> get(List<Job> jobs) {
		List<JobListItem> res = new ArrayList<JobListItem>();
		if(jobs != null) {
			for(Job job : jobs) {
				if(showBreaks) {
					for(Break abreak : job.getBreaks()) {
						res.add(new JobListItem(abreak));
					}
				}
				res.add(new JobListItem(job));
			}
			return res;
		} else
			return res;
	}
	
	
	public int getCount() {
		return jobItemList.size();
	}

	public Object getItem(int position) {
		return jobItemList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			
			// Fonts are loaded only when a new row is inflated; recycled rows keep the fonts they
			// were given then.
			Typeface typefaceLight = Typeface.createFromAsset(activity.getAssets(),"fonts/HelveticaLight.otf");
			Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(),"fonts/HelveticaBold.otf");
			
			convertView = activity.getLayoutInflater().inflate(R.layout.job_item, null);		
			holder = new ViewHolder();
			holder.Title = (TextView)convertView.findViewById(R.id.TV_TITLE);
			holder.Hours = (TextView)convertView.findViewById(R.id.TV_HOURS);
			holder.Title.setTypeface(typeFaceBold);
			holder.Hours.setTypeface(typefaceLight);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder)convertView.getTag();
		
		JobListItem jobListItem = jobItemList.get(position);
		holder.Title.setText(jobListItem.getTitle());
		holder.Hours.setText(jobListItem.getTime());
		
		return convertView;
	}
}
