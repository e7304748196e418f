/*
 * Wraps TraceabilityCode entities for Simple XML under a root element named "r", writing each code
 * inline beneath it; the no-argument constructor leaves list null until it is set.
 */
package fr.zalnono.model.serialisation;

import fr.zalnono.model.entities.TraceabilityCode;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "r")
public class TraceabilityCodes {
	@ElementList(inline = true)
	private List<TraceabilityCode> list;

	public TraceabilityCodes() {

	}

	/**
	 * Stores the given reference, not a copy, so the caller's later changes appear in the output.
	 */
	public TraceabilityCodes(final List<TraceabilityCode> list) {
		this.list = list;
	}

	/**
	 * @return the list
	 */
	public List<TraceabilityCode> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(final List<TraceabilityCode> list) {
		this.list = list;
	}

}
