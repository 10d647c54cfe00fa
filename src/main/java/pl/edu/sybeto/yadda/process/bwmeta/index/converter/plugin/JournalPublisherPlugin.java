/*
 * Only for elements whose levels include the journal-publisher level, adds an SBookInfo naming the
 * ancestor as publisher by default name and ext id, and records that name among the element's
 * ancestor names.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SBookInfo;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Add publisher information to an indexed element.
 */

public class JournalPublisherPlugin implements AncestorPlugin {
	
	@Override
	public void process(SElement sel, Ancestor ref) {
		
		// A null levels list skips the plugin entirely.
		if (sel.getLevels() != null && sel.getLevels().contains(YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER)) {
			
			SBookInfo bookInfo = new SBookInfo();
			bookInfo.setPublisherName(ref.getDefaultNameText());
			bookInfo.setPublisherExtId(ref.getExtid());
			sel.addInfo(bookInfo);
			sel.addAncestorName(bookInfo.getPublisherName());
		}
	}
}
