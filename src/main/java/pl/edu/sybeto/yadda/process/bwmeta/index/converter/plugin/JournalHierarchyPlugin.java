/*
 * Records the ancestor as the element's journal by adding an SJournalDescendantInfo with its
 * default name, additional names and ext id, and adds the default name to the element's ancestor
 * names. ISSN and EISSN values are also added when the identifier map is present.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import java.util.Map;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SJournalDescendantInfo;

/**
 * Add information about indexed element's journal.
 */

public class JournalHierarchyPlugin implements AncestorPlugin {
	
	@Override
	public void process(SElement sel, Ancestor ref) {
		
		SJournalDescendantInfo jdi = new SJournalDescendantInfo();
		jdi.setJournalName(ref.getDefaultNameText());
		jdi.addJournalOtherNames(ref.getAdditionalNames());
		jdi.setJournalExtId(ref.getExtid());
		sel.addInfo(jdi);
		sel.addAncestorName(ref.getDefaultNameText());
		
		Map<String, String> ids = ref.getAdditionalIdentifiers();
		if (ids != null) {
			sel.addIssn(ids.get("bwmeta1.id-class.ISSN"));
			sel.addIssn(ids.get("bwmeta1.id-class.EISSN"));
		}
	}
}
