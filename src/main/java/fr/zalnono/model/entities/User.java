/*
 * Holds one <user> element: Simple XML fills the annotated fields through the empty constructor,
 * and a record without administrator loads as false. The four-argument constructor builds a user
 * from values at hand, leaving administrator false and position 0; position is set from outside
 * and never read here.
 */
package fr.zalnono.model.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Agent read from users.xml. position is not an XML element: XmlHelper restores it from list order.
 */
@Root(name="user")
public class User {

	@Element
	private int userId;
	
	@Element
	private String familyName;
	
	@Element
	private String firstName;
	
	@Element
	private String password;
	
	@Element(required=false)
	private boolean administrator;
	
	private int position;
	
	public User(){
	}
	
	public User(int userId, String familyName, String firstName, String password){
		this.userId = userId;
		this.familyName = familyName;
		this.firstName = firstName;
		this.password = password;
	}
	
	public int getUserId() {
		return userId;
	}
	public String getFamilyName() {
		return familyName;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getPassword() {
		return password;
	}
	public boolean isAdministrator() {
		return administrator;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
