/*
 * For elements at the scientific-work level, adds an SScientificEntityInfo holding the ancestor's
 * ext id and default name, and adds that name to the element's ancestor names; other elements are
 * left unchanged.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SScientificEntityInfo;

/**
 * Add information about scientific entity to an indexed element.
 */

public class ScientificEntityPlugin implements AncestorPlugin {
	
	@Override
	public void process(SElement sel, Ancestor ref) {
		
		// The same level test as ScientificInstitutionPlugin, so both plugins act on the same
		// elements.
		if (sel.getLevels() != null && sel.getLevels().contains(YaddaIdConstants.ID_LEVEL_SCIENTIFIC_WORK)) {
			
			SScientificEntityInfo seInfo = new SScientificEntityInfo();
			seInfo.setEntityExtId(ref.getExtid());
			seInfo.setEntityName(ref.getDefaultNameText());
			sel.addInfo(seInfo);
            sel.addAncestorName(seInfo.getEntityName());
		}
	}
}
