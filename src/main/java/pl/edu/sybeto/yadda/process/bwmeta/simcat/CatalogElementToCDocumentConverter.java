/*
 * Builds a categorization CDocument from a catalog element's attached Element. The id comes from
 * the catalog element's ext id, and the text joins name, description, keywords and fulltexts. The
 * language is set from the element's first language only when its canonical form passes the ISO
 * 639-1 check. The fulltext facade must be set before convert is called, since getText uses it for
 * every element.
 */
package pl.edu.sybeto.yadda.process.bwmeta.simcat;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.ceon.tools.textcat.LanguagesIso639_1;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.KeywordSet;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.repo.model.LocalizedText;
import pl.edu.sybeto.yadda.repo.model.utils.LanguageUtils;
import pl.edu.sybeto.yadda.service2.categorization.CDocument;

/**
 * Converts {@link CatalogElement} ready for faceting to {@link CDocument}.
 *
 */
public class CatalogElementToCDocumentConverter {

    private FulltextFacade fulltextFacade; 
    
    /**
     * Converts {@link CatalogElement} ready for faceting to {@link CDocument}.
     * @param ce
     * @return {@code null} if no {@code Element} attached to catalog element
     * @throws YaddaException
     */
    public CDocument convert(CatalogElement ce) throws YaddaException {
        Element el = ce.getElement();
        
        if (el == null)
            return null;
        
        CDocument doc = new CDocument();
        doc.setId(ce.getExtId());
        doc.setText(getText(el));
        
        // Only the first listed language is considered, and the document language stays unset
        // unless its canonical form passes the ISO 639-1 validity check.
        if (!el.getLanguages().isEmpty()) {
            String lang = StringUtils.defaultString(LanguageUtils.canonicalLang(el.getLanguages().get(0)));
            if (LanguagesIso639_1.isValid(lang)) {
                doc.setLanguage(lang);
            }
        }
        
        return doc;
    }

    private String getText(Element element) {
        StringBuilder text = new StringBuilder();
        text.append(StringUtils.defaultString(element.getName()));
        text.append(" ").append(StringUtils.defaultString(element.getDescription()));

        // The language is derived here a second time in the same way as in convert, so text
        // filtering and the document language both follow the element's first language.
        String lang = null;
        if (!element.getLanguages().isEmpty()) 
            lang = StringUtils.defaultString(LanguageUtils.canonicalLang(element.getLanguages().get(0)));
        
         // A blank canonical language becomes null, so no keyword set is filtered out and the
         // facade is asked with a null language.
         if (StringUtils.isBlank(lang))
             lang = null; 
        
         for (KeywordSet kws : element.getKeywords()) {
             // With a language known, keyword sets in another language are skipped; e.g. language
             // "en" keeps only sets that equalLangs matches with "en".
             if (!StringUtils.isEmpty(lang) && !LanguageUtils.equalLangs(lang, kws.getLanguage()))
                 continue;
             
             for (String kw : kws.getWords()) {
                 text.append(" ").append(kw);
             }
         }

         // Fulltexts are appended after all keywords, each separated by a single space.
         for (LocalizedText ftxt : fulltextFacade.getFulltexts(element, lang)) {
             text.append(" ").append(ftxt.getText());
         }
        
        return text.toString();
    }

    public FulltextFacade getFulltextFacade() {
        return fulltextFacade;
    }

    public void setFulltextFacade(FulltextFacade fulltextFacade) {
        this.fulltextFacade = fulltextFacade;
    }
    
}
