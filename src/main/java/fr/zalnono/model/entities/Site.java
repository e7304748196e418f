/*
 * Describes a site by its id, its set of types, name, address and contact fields, agreement
 * number, veterinary stamp and country. Simple XML maps each of these to an element of a <site>
 * root. position is runtime only. XmlHelper fills it from list order after each load and does not
 * write it.
 */
package fr.zalnono.model.entities;

import fr.zalnono.model.serialisation.SiteTypes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="site")
public class Site {

	@Element
	private int siteId;
	
	@Element
	private SiteTypes types;
	
	@Element
	private String name;
	
	@Element
	private String postalCode;
	
	@Element
	private String city;
	
	@Element
	private String address;
	
	@Element
	private String phone;
	
	@Element
	private String agreementNumber;
	
	@Element
	private String veterinaryStamp;
	
	@Element
	private String country;
	
	/**
	 * This field has no annotation, so it is not saved. After a load it equals the site's index in
	 * the list read.
	 */
	private int position;
	
	public Site(){		
	}
	
	/**
	 * A null types argument leaves the field null, and getTypes later replaces it with an empty
	 * SiteTypes.
	 */
	public Site(int siteId, SiteTypes types, String name, String postalCode, String city,
					String address, String phone,
					String agreementNumber, String veterinaryStamp, String country){
		
		this.siteId = siteId;
		if ( types != null ) this.types = types;
		this.name = name;
		this.postalCode = postalCode;
		this.city = city;
		this.address = address;
		this.phone = phone;
		this.agreementNumber = agreementNumber;
		this.veterinaryStamp = veterinaryStamp;
		this.country = country;
	}
	
	/**
	 * This constructor has no types argument. types stays null until getTypes or setTypes is
	 * called.
	 */
	public Site(int siteId, String name, String postalCode, String city,
			String address, String phone,
			String agreementNumber, String veterinaryStamp, String country){
			
			this.siteId = siteId;
			this.name = name;
			this.postalCode = postalCode;
			this.city = city;
			this.address = address;
			this.phone = phone;
			this.agreementNumber = agreementNumber;
			this.veterinaryStamp = veterinaryStamp;
			this.country = country;
		}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSiteId() {
		return siteId;
	}
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	/**
	 * The first call on a site without types creates and keeps an empty SiteTypes, so callers
	 * never get null here.
	 */
	public SiteTypes getTypes() {
		if ( types == null ) types = new SiteTypes();
		return types;
	}
	public void setTypes(SiteTypes types) {
		this.types = types;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAgreementNumber() {
		return agreementNumber;
	}
	public void setAgreementNumber(String agreementNumber) {
		this.agreementNumber = agreementNumber;
	}
	public String getVeterinaryStamp() {
		return veterinaryStamp;
	}
	public void setVeterinaryStamp(String veterinaryStamp) {
		this.veterinaryStamp = veterinaryStamp;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
}
