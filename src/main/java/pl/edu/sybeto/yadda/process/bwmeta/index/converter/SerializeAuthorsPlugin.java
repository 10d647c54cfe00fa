/*
 * Fills an element's serialized author and coauthor arrays, but only when its levels include one
 * of three hierarchy levels. Each contributor is turned into a string by SModelUtils, keeping
 * array order.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.search.model.SModelUtils;

/**
 * fills in the {@code SElement.serializedAuthors} 
 * and {@code SElement.serializedCoauthors} properties on elements of certain kinds
 * 
 *
 */
public class SerializeAuthorsPlugin implements SElementPlugin {

	private static final Set<String> SERIALIZE_AUTHORS_LEVELS = new HashSet<String>();
	static {
		SERIALIZE_AUTHORS_LEVELS.add("bwmeta1.level.hierarchy_Journal_Article");
		SERIALIZE_AUTHORS_LEVELS.add("bwmeta1.level.hierarchy_Book_Book");
		SERIALIZE_AUTHORS_LEVELS.add("bwmeta1.level.hierarchy_Scientific_Work");
	}
	
	
	@Override
	public void process(SElement sel) {
		// Collections.disjoint is false when at least one level is shared; elements with no levels
		// are left unchanged.
		if (sel.getLevels() != null && !Collections.disjoint(SERIALIZE_AUTHORS_LEVELS, sel.getLevels())) {
			sel.setSerializedAuthors(serializeContributors(sel.getAuthors()));
			sel.setSerializedCoauthors(serializeContributors(sel.getCoauthors()));
		}
	}

	private String[] serializeContributors(SElementContributor[] conts) {
		// When Utils.emptyArray reports the array as empty, null is stored instead of an empty
		// array.
		if (Utils.emptyArray(conts)) {
			return null;
		}
		String[] ret = new String[conts.length];
		for (int i=0; i<conts.length; ++i) {
			ret[i] = SModelUtils.serializeElementContributor(conts[i]);
		}
		return ret;
	}
}
