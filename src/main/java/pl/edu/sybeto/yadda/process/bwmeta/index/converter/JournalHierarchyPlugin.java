package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import java.util.Map;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SJournalDescendantInfo;

/**
 * Fills journal names and ISSN / EISSN based on additional identifiers.
 */
class JournalHierarchyPlugin implements AncestorPlugin {
    
    public JournalHierarchyPlugin() {
    }

	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.converter.AncestorPlugin#process(pl.edu.sybeto.yadda.search.model.SElement, pl.edu.sybeto.yadda.client.model.Ancestor)
	 */
	@Override
	public void process(SElement output, Ancestor ancestor) {
		
		// Create and fill jurnal info
	    SJournalDescendantInfo jdi = new SJournalDescendantInfo();
	    // No level check is made, unlike the publisher and scientific plugins, so every ancestor
	    // passed here is treated as a journal.
	    jdi.setJournalName(ancestor.getDefaultNameText());
	    jdi.addJournalOtherNames(ancestor.getAdditionalNames());
	    jdi.setJournalExtId(ancestor.getExtid());
	    output.addInfo(jdi);
	    // Add journal name to main ancestor names list
	    output.addAncestorName(ancestor.getDefaultNameText());
		// Fill ISSN/EISSN additional id's
		Map<String, String> addIds = ancestor.getAdditionalIdentifiers();
		// A null identifier map only skips ISSN and EISSN; the journal info and name above are
		// already added.
		if(addIds != null) {
		    output.addIssn(addIds.get("bwmeta1.id-class.ISSN"));
		    output.addIssn(addIds.get("bwmeta1.id-class.EISSN"));
		}
	}

}
