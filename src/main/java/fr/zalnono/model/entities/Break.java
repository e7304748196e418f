/*
 * Holds a job's break, stored in XML only as start and end strings in the form
 * yyyy-MM-ddTHH:mm:ss. The Date fields and jobId have no annotation, so they are never written.
 * The constructor and setters keep each string in step with its Date. getDuration works from the
 * Dates.
 */
package fr.zalnono.model.entities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Break {
	
	/**
	 * These formatters are static, shared by every Break and use the device's default time zone.
	 */
	private static final SimpleDateFormat parser_date = new SimpleDateFormat("yyyy-MM-dd"); 
	private static final SimpleDateFormat parser_hour = new SimpleDateFormat("HH:mm:ss"); 
	
	private int jobId;
	private Date startDate;
	private Date endDate;
	private String duration;
	private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	
	@Element(name="startDate")
	private String startDateString;
	
	// Left out of the XML while the break has not ended.
	@Element(name="endDate", required=false)
	private String endDateString;
	
	private static String formatDateTime(Date dateTime){
		return new StringBuilder().append(parser_date.format(dateTime)).
					append("T").
					append(parser_hour.format(dateTime)).toString();
	}
	
	/**
	 * Simple XML uses this constructor when reading. It fills only the string fields, so the Dates
	 * stay null and getDuration returns "".
	 */
	public Break(){
		
	}
	
	public Break(int jobId, Date startDate, Date endDate){
		super();
		this.jobId = jobId;
		this.startDate = startDate;
		if ( endDate != null )
			this.endDate = endDate;
		
		startDateString = formatDateTime(startDate);
		if ( this.endDate != null ) endDateString = formatDateTime(this.endDate);
	}
	
	public int getJobId() {
		return jobId;
	}
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		startDateString = formatDateTime(this.startDate);
	}
	public Date getEndDate() {
		return endDate;
	}
	
	/**
	 * Passing null clears endDate but keeps the previous endDateString.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		if ( this.endDate != null ) endDateString = formatDateTime(this.endDate);
	}
	
	
	/**
	 * Formatting the millisecond difference in UTC reads it as a clock time, so 90 minutes gives "
	 * (01:30:00)". HH is hour of day, so a span of 25 hours shows " (01:00:00)".
	 */
	public String getDuration() {
		if ( endDate == null ) return "";
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		duration = " (" + sdf.format(new Date(endDate.getTime() - startDate.getTime())) + ")";
		return duration;
	}
}
