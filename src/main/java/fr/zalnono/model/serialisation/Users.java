/*
 * Root <users> element; inline=true places each user element straight under it, and the empty
 * constructor lets Simple XML build it when reading.
 */
package fr.zalnono.model.serialisation;

import fr.zalnono.model.entities.User;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "users")
public class Users {

	@ElementList(inline = true)
	private List<User> list;

	public Users() {
	}

	public Users(final List<User> list) {
		this.list = list;
	}

	public List<User> getList() {
		return list;
	}

}
