/*
 * Holds one integer site type id as a Simple XML element. The no-argument constructor is there for
 * deserialisation.
 */
package fr.zalnono.model.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SiteType {

	@Element
	private int siteTypeId;

	public SiteType(){	
	}
	
	public SiteType(int siteTypeId){
		this.siteTypeId = siteTypeId;
	}
	
	public int getSiteTypeId() {
		return siteTypeId;
	}

	public void setSiteTypeId(int siteTypeId) {
		this.siteTypeId = siteTypeId;
	}
}
