/*
 * Records a publisher ancestor as book info on the search element, but only when the element's
 * levels include the journal publisher level; otherwise the call changes nothing.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SBookInfo;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Filling based on journal publisher level.
 */
class JournalPublisherPlugin implements AncestorPlugin {
    
    public JournalPublisherPlugin() {
    }

	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.converter.AncestorPlugin#process(pl.edu.sybeto.yadda.search.model.SElement, pl.edu.sybeto.yadda.client.model.Ancestor)
	 */
	@Override
	public void process(SElement output, Ancestor ancestor) {
		// Publisher - processing for journal publisher level only
		if(output.getLevels() != null && output.getLevels().contains(YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER)) {
			// The publisher name is read back from the info, so the ancestor name list gets the
			// same text that the info holds.
			SBookInfo bookInfo = new SBookInfo();
			bookInfo.setPublisherName(ancestor.getDefaultNameText());
			bookInfo.setPublisherExtId(ancestor.getExtid());
        	output.addInfo(bookInfo);
        	output.addAncestorName(bookInfo.getPublisherName());
		}
	}
}
