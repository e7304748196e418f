/*
 * Models one job: a user working at a site from a start date to an optional end date, with a list
 * of breaks and free text info. Each constructor turns its Dates into yyyy-MM-ddTHH:mm:ss strings
 * and its Site and User into plain ids. Those strings and ids are what Simple XML writes.
 * getDuration works from the Date fields in the same way as in Break.
 */
package fr.zalnono.model.entities;

import fr.zalnono.model.serialisation.Breaks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The XML stores the date strings, siteId, userId, the breaks wrapper and info (as "i"). The Site,
 * User and Date objects are not serialized.
 */
@Root
public class Job {

	/**
	 * These formatters are static, shared by all jobs and follow the default time zone.
	 */
	private static final SimpleDateFormat parser_date = new SimpleDateFormat("yyyy-MM-dd"); 
	private static final SimpleDateFormat parser_hour = new SimpleDateFormat("HH:mm:ss"); 
	
	private int jobId;
	private Site site;
	private User user;	
	private Date startDate;
	private Date endDate;	
	private List<Break> breaks; 	
	private String duration;
	private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	
	
	@Element(name="startDate")	
	private String startDateString;
	
	// Left out of the XML while the job has not ended.
	@Element(name="endDate", required=false)
	private String endDateString;
	
	@Element
	private int siteId;
	
	@Element
	private int userId;
	
	
	@Element(name="breaks")
	private Breaks serialisableBreaks;
	
	@Element(name="i")	
	private String info;
	
	
	private static String formatDateTime(Date dateTime){
		return new StringBuilder().append(parser_date.format(dateTime)).
					append("T").
					append(parser_hour.format(dateTime)).toString();
	}
	
	
	/**
	 * The long id is cast to int, so values above Integer.MAX_VALUE wrap. With a null site or
	 * user, siteId or userId stays 0.
	 */
	public Job(long jobId, Site site, User user, Date startDate, Date endDate, 
					List<Break> breaks,String info){
	
		this.jobId = (int) jobId;
		this.site = site;
		this.user = user;
		this.startDate = startDate;
		if ( endDate != null )
			this.endDate = endDate;
		
		startDateString = formatDateTime(startDate);
		if ( endDate != null ) endDateString = formatDateTime(endDate);
		
		// serialisableBreaks wraps the breaks list itself, so later additions are written too.
		// setBreaks, and the list that getBreaks creates on demand, wrap theirs the same way.
		if ( breaks != null ){
			this.breaks = breaks;
			serialisableBreaks = new Breaks(breaks);
		}
			
		if ( site != null ) siteId = site.getSiteId();
		if ( user != null ) userId = user.getUserId();
				
		this.info = info;
	}
	
	/**
	 * Simple XML uses this constructor when reading. Afterwards site, user, the Dates and the
	 * breaks list are null, and only the strings, ids and wrapper are filled.
	 */
	public Job(){		
	}

	/**
	 * Leaves info null, and serialisableBreaks null until getBreaks or setBreaks gives a list.
	 */
	public Job(long jobId, Site site, User user, Date startDate, Date endDate){
		this.jobId = (int) jobId;
		this.site = site;
		this.user = user;		
		this.startDate = startDate;
		if ( endDate != null )
			this.endDate = endDate;
		
		startDateString = formatDateTime(startDate);
		if ( endDate != null ) endDateString = formatDateTime(endDate);		
			
		if ( site != null ) siteId = site.getSiteId();
		if ( user != null ) userId = user.getUserId();		
	}
	
	/**
	 * toString calls this method, so printing a job can create the empty list.
	 */
	public List<Break> getBreaks() {
		if ( breaks == null ) {
			breaks = new ArrayList<Break>();
			serialisableBreaks = new Breaks(breaks);
		}
		return breaks;
	}
	public void setBreaks(List<Break> breaks) {
		this.breaks = breaks;
		serialisableBreaks = new Breaks(breaks);
	}
	public int getJobId() {
		return jobId;
	}
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
	public Site getSite() {
		return site;
	}
	/**
	 * siteId is left unchanged, so the XML keeps the earlier id. setUser does the same with
	 * userId.
	 */
	public void setSite(Site site) {
		this.site = site;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		// A null start keeps the earlier startDateString.
		if ( this.startDate != null ) startDateString = formatDateTime(this.startDate);
	}
	public Date getEndDate() {
		return endDate;
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		if ( this.endDate != null ) endDateString = formatDateTime(this.endDate);
	}
	
	
	/**
	 * The result is "" until an end is set. Otherwise the difference is formatted as UTC clock
	 * time, so a 2h15m job gives " (02:15:00)".
	 */
	public String getDuration() {
		if ( endDate == null ) return "";
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		duration = " (" + sdf.format(new Date(endDate.getTime() - startDate.getTime())) + ")";
		return duration;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append(this.getJobId()).
							append(" sd:").append(this.getStartDate()).
							append(" en:").append(this.getEndDate()).
							append(" site:").append(this.getSite()).
							append(" user:").append(this.getUser()).
							append(" breaks:").append(this.getBreaks().size()).toString();
	}
	
}
