package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import java.util.Map;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Fills ISBN and ISSN/EISSN based on additional identifiers.
 */
class BookHierarchyPlugin implements AncestorPlugin {
    
    public BookHierarchyPlugin() {
    }

	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.converter.AncestorPlugin#process(pl.edu.sybeto.yadda.search.model.SElement, pl.edu.sybeto.yadda.client.model.Ancestor)
	 */
	@Override
	public void process(SElement output, Ancestor ancestor) {
		
		// Without additional identifiers the element is left unchanged.
		Map<String, String> addIds = ancestor.getAdditionalIdentifiers();
		if(addIds != null) {
			// INFO: if at this point there is no ISBN, it means that it was not filled by description metadata
			if(output.getIsbn() == null || output.getIsbn().isEmpty()) {
                // An existing ISBN is kept; only a null or empty one is replaced.
                output.setIsbn(addIds.get("bwmeta1.id-class.ISBN")); 
            }
		    // ISSN and EISSN are added whatever is already present, ISSN first.
		    output.addIssn(addIds.get("bwmeta1.id-class.ISSN"));
		    output.addIssn(addIds.get("bwmeta1.id-class.EISSN"));
		}
	}

}
