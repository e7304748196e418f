/*
 * Root <sites> element; inline=true places each site element straight under it, and the empty
 * constructor lets Simple XML build it when reading.
 */
package fr.zalnono.model.serialisation;

import fr.zalnono.model.entities.Site;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "sites")
public class Sites {

	@ElementList(inline = true)
	private List<Site> list;

	public Sites() {
	}

	public Sites(final List<Site> list) {
		this.list = list;
	}

	public List<Site> getList() {
		return list;
	}

}
