/*
 * Only for elements whose levels include the book level, adds an SBookInfo taking the ancestor's
 * default name and ext id as the publisher, and adds that publisher name to the element's ancestor
 * names.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SBookInfo;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Add information about book's publisher to an indexed element.
 */
public class PublisherPlugin implements AncestorPlugin {
	
	@Override
	public void process(SElement sel, Ancestor ref) {
		
		// A null levels list skips the plugin.
		if (sel.getLevels() != null && sel.getLevels().contains(YaddaIdConstants.ID_LEVEL_BOOK_BOOK)) {
			
			SBookInfo bookInfo = new SBookInfo();
			bookInfo.setPublisherName(ref.getDefaultNameText());
			bookInfo.setPublisherExtId(ref.getExtid());
			sel.addInfo(bookInfo);
			sel.addAncestorName(bookInfo.getPublisherName());
		}
	}
}
