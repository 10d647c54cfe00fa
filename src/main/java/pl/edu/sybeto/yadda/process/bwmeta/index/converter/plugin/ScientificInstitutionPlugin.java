/*
 * For elements at the scientific-work level, adds an SScientificInstitutionInfo with the
 * ancestor's ext id and default name and appends that name to the element's ancestor names. A null
 * levels list or any other level leaves the element as it is.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SScientificInstitutionInfo;

/**
 * Add information about scientific institution to an indexed element.
 */
public class ScientificInstitutionPlugin implements AncestorPlugin {
	
	@Override
	public void process(SElement sel, Ancestor ref) {
		
		if (sel.getLevels() != null && sel.getLevels().contains(YaddaIdConstants.ID_LEVEL_SCIENTIFIC_WORK)) {
			
			SScientificInstitutionInfo siInfo = new SScientificInstitutionInfo();
			siInfo.setInstitutionExtId(ref.getExtid());
			siInfo.setInstitutionName(ref.getDefaultNameText());
			sel.addInfo(siInfo);
            sel.addAncestorName(siInfo.getInstitutionName());
		}
	}
}
