/*
 * Root <jobs> element; inline=true places each job element straight under it, and the empty
 * constructor lets Simple XML build it when reading.
 */
package fr.zalnono.model.serialisation;

import fr.zalnono.model.entities.Job;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "jobs")
public class Jobs {

	@ElementList(inline = true)
	private List<Job> list;

	public Jobs() {
	}

	public Jobs(final List<Job> list) {
		this.list = list;
	}

	public List<Job> getList() {
		return list;
	}

}
