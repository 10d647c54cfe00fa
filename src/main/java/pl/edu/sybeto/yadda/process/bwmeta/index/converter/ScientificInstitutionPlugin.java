/*
 * Records an ancestor as scientific institution info on the search element and adds its name to
 * the ancestor names. It is gated on the scientific work level, like the scientific entity plugin.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SScientificInstitutionInfo;

/**
 * Fills ScientificInstitution information.
 */
class ScientificInstitutionPlugin implements AncestorPlugin {
    
    public ScientificInstitutionPlugin() {
    }

	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.converter.AncestorPlugin#process(pl.edu.sybeto.yadda.search.model.SElement, pl.edu.sybeto.yadda.client.model.Ancestor)
	 */
	@Override
	public void process(SElement output, Ancestor ancestor) {
		// Processing for scientific work level only
		if(output.getLevels() != null && output.getLevels().contains(YaddaIdConstants.ID_LEVEL_SCIENTIFIC_WORK)) {
			// With a null levels list or no scientific work level, the element is left untouched.
			SScientificInstitutionInfo siInfo = new SScientificInstitutionInfo();
			siInfo.setInstitutionExtId(ancestor.getExtid());
			siInfo.setInstitutionName(ancestor.getDefaultNameText());
        	output.addInfo(siInfo);
        	// The name comes back from the info object, so the name list and the info carry the
        	// same text.
        	output.addAncestorName(siInfo.getInstitutionName());
		}
	}
}
