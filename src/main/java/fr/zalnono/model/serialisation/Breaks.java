/*
 * Wraps a list of Break entities for Simple XML serialisation, with each Break written inline,
 * directly under the root element and not inside a separate list element.
 */
package fr.zalnono.model.serialisation;

import fr.zalnono.model.entities.Break;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Breaks {

	@ElementList(inline = true)
	private List<Break> list;

	public Breaks() {
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list show up
	 * when the object is serialised.
	 */
	public Breaks(final List<Break> list) {
		this.list = list;
	}

	/**
	 * @return the list
	 */
	public List<Break> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(final List<Break> list) {
		this.list = list;
	}

}
