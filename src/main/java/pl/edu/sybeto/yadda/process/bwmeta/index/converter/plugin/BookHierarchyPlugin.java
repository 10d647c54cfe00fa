/*
 * Copies identifiers from the ancestor's additional-identifier map into the search element: the
 * ISBN only when the element has none yet, and the ISSN and EISSN values on every call through
 * addIssn.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import java.util.Map;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Add ISBN and ISSN numbers from book's ancestors to an indexed element. 
 */

public class BookHierarchyPlugin implements AncestorPlugin {
	
	@Override
	public void process(SElement sel, Ancestor ref) {
		
		Map<String, String> ids = ref.getAdditionalIdentifiers();
		// A null map leaves the element unchanged.
		if (ids != null) {
			
			if (sel.getIsbn() == null || sel.getIsbn().isEmpty()) {
				sel.setIsbn(ids.get("bwmeta1.id-class.ISBN"));
			}
			sel.addIssn(ids.get("bwmeta1.id-class.ISSN"));
			sel.addIssn(ids.get("bwmeta1.id-class.EISSN"));
		}
	}
}
