/*
 * Maps one <c> element of the code list onto its five fields through Simple XML. Each @Element is
 * required by default, so an element missing from the file makes the read fail. The dates have no
 * setters and are set only from the XML.
 */
package fr.zalnono.model.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Expected code of a material at a site, read from codes.xml. The dates are "yyyy-MM-dd" text.
 */
@Root(name="c")
public class TraceabilityCode {

	@Element
	private String code;
	
	@Element
	private int materialId;
	
	@Element
	private int siteId;
	
	@Element
	private String startDate;
	
	@Element
	private String endDate;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getMaterialId() {
		return materialId;
	}
	public void setMaterialId(int materialId) {
		this.materialId = materialId;
	}
	public int getSiteId() {
		return siteId;
	}
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getEndDate() {
		return endDate;
	}
}
