/*
 * Converts a catalog element with name, description, a language and keywords in two languages into
 * a categorisation document and checks its id, language and text.
 */
package pl.edu.sybeto.yadda.process.bwmeta.simcat;

import static org.junit.Assert.*;

import org.junit.Test;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.service2.categorization.CDocument;

public class CatalogElementToCDocumentConverterTest {

    private static CDocument convert(String lang) throws Exception {
        CatalogElementToCDocumentConverter c = new CatalogElementToCDocumentConverter();
        c.setFulltextFacade(new FulltextFacade());
        Element el = new Element("c1").addName("T").addDescription("D", null).addLanguage(lang)
                .addKeywords("en", "english").addKeywords("de", "deutsch");
        return c.convert(new CatalogElement("c1", el));
    }

    @Test
    public void convertsWithIsoLanguageOnlyWhenKnown() throws Exception {
        // The three-letter code "eng" becomes "en" and only English keywords enter the text; the
        // unknown "xyz" leaves the language null and keeps keywords of both languages.
        CDocument d = convert("eng");
        assertEquals("c1", d.getId());
        assertEquals("en", d.getLanguage());
        assertEquals("T D english", d.getText());

        d = convert("xyz");
        assertNull(d.getLanguage());
        assertEquals("T D english deutsch", d.getText());
    }
}
