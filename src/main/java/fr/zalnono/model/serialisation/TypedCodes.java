/*
 * Holds TypedCode entities in one list that Simple XML writes inline, one element per code; the
 * class carries no @Root annotation of its own.
 */
package fr.zalnono.model.serialisation;

import fr.zalnono.model.entities.TypedCode;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class TypedCodes {

	@ElementList(inline = true)
	private List<TypedCode> list;

	public TypedCodes() {
	}

	/**
	 * Keeps the caller's list reference; the no-argument constructor instead leaves list null.
	 */
	public TypedCodes(final List<TypedCode> list) {
		this.list = list;
	}

	/**
	 * @return the list
	 */
	public List<TypedCode> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(final List<TypedCode> list) {
		this.list = list;
	}

}
