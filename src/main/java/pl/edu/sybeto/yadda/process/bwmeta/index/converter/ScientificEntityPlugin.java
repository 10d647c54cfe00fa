/*
 * Records an ancestor as scientific entity info on the search element and adds its name to the
 * ancestor names. This happens only when the element's levels include the scientific work level.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SScientificEntityInfo;

/**
 * Fills ScientificEntity information.
 */
class ScientificEntityPlugin implements AncestorPlugin {
    
    public ScientificEntityPlugin() {
    }

	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.converter.AncestorPlugin#process(pl.edu.sybeto.yadda.search.model.SElement, pl.edu.sybeto.yadda.client.model.Ancestor)
	 */
	@Override
	public void process(SElement output, Ancestor ancestor) {
		// Processing for scientific work level only
		if(output.getLevels() != null && output.getLevels().contains(YaddaIdConstants.ID_LEVEL_SCIENTIFIC_WORK)) {
			// Reached only when levels is non-null and contains the scientific work level, so a
			// null levels list adds nothing.
			SScientificEntityInfo seInfo = new SScientificEntityInfo();
			seInfo.setEntityExtId(ancestor.getExtid());
			seInfo.setEntityName(ancestor.getDefaultNameText());
        	output.addInfo(seInfo);
        	output.addAncestorName(seInfo.getEntityName());
		}
	}
}
