/*
 * Carries one typed code, filled through its setters, into the XML written for upload. Simple XML
 * writes each annotated field, the id included, as a child element named after the field. @Root
 * gives no name, so the root element takes one derived from the class name.
 */
package fr.zalnono.model.entities;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Traceability code typed by an agent, stored in TYPED_CODE and written to typed_codes.xml for upload.
 */
@Root
public class TypedCode {

	@Element
	private int typedCodeId;
	
	@Element
	private int userId;
	
	@Element
	private Date insertionDate;
	
	@Element
	private String code;
	
	@Element
	private int materialId;
	
	@Element
	private int siteId;
	
	public int getTypedCodeId() {
		return typedCodeId;
	}
	public void setTypedCodeId(int typedCodeId) {
		this.typedCodeId = typedCodeId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public Date getInsertionDate() {
		return insertionDate;
	}
	public void setInsertionDate(Date insertionDate) {
		this.insertionDate = insertionDate;
	}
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
}
