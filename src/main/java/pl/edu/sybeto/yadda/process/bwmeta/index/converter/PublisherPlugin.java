package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SBookInfo;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Fills publisher name and id for books. Book publishers are related with book level.
 */
class PublisherPlugin implements AncestorPlugin {

	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.converter.AncestorPlugin#process(pl.edu.sybeto.yadda.search.model.SElement, pl.edu.sybeto.yadda.client.model.Ancestor)
	 */
	@Override
	public void process(SElement output, Ancestor ancestor) {
		// Publisher - processing for Book only
		if(output.getLevels() != null && output.getLevels().contains(YaddaIdConstants.ID_LEVEL_BOOK_BOOK)) {
			// Runs only when the output element itself has the book level; null or other levels
			// leave the output unchanged. The added ancestor name equals the ancestor's default
			// name text.
			SBookInfo bookInfo = new SBookInfo();
			bookInfo.setPublisherName(ancestor.getDefaultNameText());
			bookInfo.setPublisherExtId(ancestor.getExtid());
        	output.addInfo(bookInfo);
        	output.addAncestorName(bookInfo.getPublisherName());
		}
	}
}
