package pl.edu.sybeto.yadda.process.bwmeta.index.boost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.search.model.SInfo;
import pl.edu.sybeto.yadda.search.model.SJournalDescendantInfo;

/**
 * Abstract class for document boost modifiers working on
 * field specified by {@link BoostField}
 * 
 *
 */
public abstract class AbstractFieldBoostModifier implements IDocumentBoostModifier {

	private BoostField field;
	private float boost;
	
	
	/**
	 * Returns the configured boost when the field matches, or when matchesEmpty accepts its
	 * emptiness; otherwise 1.0, the neutral factor.
	 */
	@Override
	public float getBoost(SElement el) {
		if (field == null) {
			throw new IllegalStateException("Boost field is not set");
		}
		List<String> values = null;
		String value = null;
		// A field without a case leaves both value and values null, so it counts as empty.
		switch (field) {
			// No break: NAME falls through, so the default name is read as well as the other
			// names.
			case NAME:
				if (!Utils.emptyArray(el.getOtherNames())) {
					values = Arrays.asList(el.getOtherNames());
				}
			case DEFAULT_NAME:
				value = el.getDefaultName();
				break;
			case JOURNAL_NAME:
				SJournalDescendantInfo info = (SJournalDescendantInfo)findInfo(el, SInfo.InfoType.JOURNAL_DESCENDANT);
				if (info != null)
					value = info.getJournalName();
				break;
			case AUTHOR_COAUTHOR:
				// Authors are listed before coauthors. Value stays null, so emptiness is decided
				// by these names alone.
				values = new ArrayList<String>();
				SElementContributor[] array = el.getAuthors();
				if (!Utils.emptyArray(array)) {
					for (SElementContributor aut: array) {
						values.add(aut.getName());
					}
				}
				array = el.getCoauthors();
				if (!Utils.emptyArray(array)) {
					for (SElementContributor aut: array) {
						values.add(aut.getName());
					}
				}
		}
		// Stays true only while every value seen is null or empty. An absent or empty list keeps
		// it true.
		boolean empty = StringUtils.isEmpty(value);
		// The single value is tried first. The list is tried only when it did not match.
		if (value != null && matches(value)) {
			return this.boost;
		} else if (values != null) {
			for (String val: values) {
				if (val != null && matches(val)) {
					return this.boost;
				}
				empty &= StringUtils.isEmpty(val);
			}
		}
		if (matchesEmpty(empty)) {
			return this.boost;
		}
		return 1.0f;
	}
	
	/**
	 * Returns the first info of the given type, or null when there is none.
	 */
	private static SInfo findInfo(SElement el, SInfo.InfoType type) {
		if (el.getInfos() == null)
			return null;
		for (SInfo info: el.getInfos()) {
			if (info.getType().equals(type))
				return info;
		}
		return null;		
	}
	
	/**
	 * Implementation specific check whether the field value
	 * matches specified criteria.
	 * 
	 * @param fieldValue value of chosen field
	 */
	protected abstract boolean matches(String fieldValue);
	
	/**
	 * Optional check performed when all other matcher methods
	 * returned false.
	 * Default method returns false (for not matching if field is empty).
	 * 
	 * @param empty true iff all field values were null or empty
	 */
	protected boolean matchesEmpty(boolean empty) {
		return false;
	}

	public void setField(String fieldName) {
		// Throws on an unknown name, so after this call the field is never null.
		this.field = BoostField.getBoostField(fieldName);
		if (this.field == null) {
			throw new IllegalArgumentException("Unknown boost field [" + fieldName + "]");
		}
	}
	
	public float getBoost() {
		return this.boost;
	}
	
	public void setBoost(float boost) {
		this.boost = boost;
	}
	
}
