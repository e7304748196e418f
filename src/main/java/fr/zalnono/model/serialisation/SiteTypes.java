package fr.zalnono.model.serialisation;

import fr.zalnono.model.entities.SiteType;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class SiteTypes {

	@ElementList(inline = true)
	private List<SiteType> list;

	private List<Integer> listAsIntegers;

	public SiteTypes() {
	}

	public SiteTypes(final List<SiteType> list) {
		this.list = list;
	}

	/**
	 * @return the list
	 */
	public List<SiteType> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(final List<SiteType> list) {
		this.list = list;
	}

	/**
	 * Built once from list and kept in listAsIntegers, so later setList calls are not reflected;
	 * a null list gives an empty list, which is then kept.
	 */
	public List<Integer> getListAsIntegers() {
		if (listAsIntegers == null) {
			listAsIntegers = new ArrayList<>();
			if (list == null) {
				return listAsIntegers;
			}
			for (final SiteType siteType : list) {
				listAsIntegers.add(siteType.getSiteTypeId());
			}
		}
		return listAsIntegers;
	}

}
