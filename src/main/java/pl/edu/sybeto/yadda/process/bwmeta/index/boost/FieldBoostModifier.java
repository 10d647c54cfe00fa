/*
 * Boosts a document when one of its chosen field's values, after trimming and lowercasing,
 * contains any configured substring or equals any configured exact string. The base class gathers
 * the field values and calls matches for each non-null one, returning the boost on the first hit.
 * Both lists are normalized once when set, so matching ignores case and surrounding spaces, and an
 * unset list counts as empty.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.boost;

import java.util.ArrayList;
import java.util.List;

/**
 * Modifier that checks if field value contains any
 * of the given substrings or exactly equals any of
 * the given strings. 
 * 
 *
 */
public class FieldBoostModifier extends AbstractFieldBoostModifier {

	private List<String> containsList;
	
	private List<String> exactList;
	
	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.boost.AbstractFieldBoostModifier#matches(java.lang.String)
	 */
	@Override
	protected boolean matches(String fieldValue) {
		fieldValue = normalize(fieldValue);
		for (String contains: getContainsList()) {
			// An empty entry matches every value: a configured "  " normalizes to "", and any
			// string contains "".
			if (fieldValue.contains(contains))
				return true;
		}
		for (String exact: getExactList()) {
			if (fieldValue.equals(exact))
				return true;
		}
		return false;
	}
	
	public void setContainsList(List<String> containsList) {
		this.containsList = normalize(containsList);
	}
	
	private List<String> getContainsList() {
		// Creating the list lazily lets matches loop without null checks when the setter was never
		// called.
		if (this.containsList == null) {
			this.containsList = new ArrayList<String>();
		}
		return this.containsList;
	}
	
	public void setExactList(List<String> exactList) {
		this.exactList = normalize(exactList);
	}
	
	private List<String> getExactList() {
		if (this.exactList == null) {
			this.exactList = new ArrayList<String>();
		}
		return this.exactList;
	}
	
	private static String normalize(String str) {
		return str == null ? null : str.trim().toLowerCase();
	}
	
	/**
	 * A null list stays null, so the getter later substitutes an empty list; otherwise a new list
	 * holds each normalized entry in order.
	 */
	private static List<String> normalize(List<String> list) {
		if (list == null) {
			return null;
		}
		List<String> newList = new ArrayList<String>();
		for (String s : list) {
			newList.add(normalize(s));
		}
		return newList;
	}
}
