/*
 * Checks conversion of catalog elements into similarity documents: the joined text, the author
 * list, copied language, category and licenses, and the key=value strings describing ancestors and
 * contributors. Each test builds a fresh converter with a fulltext facade and a contributor info
 * builder.
 */
package pl.edu.sybeto.yadda.process.bwmeta.simcat;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.Contributor.ContributorType;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.tools.content.SimpleAuthorParser;

public class CatalogElementToSimilarityDocumentConverterTest {

    private static SimilarityDocument convert(CatalogElement ce) throws Exception {
        CatalogElementToSimilarityDocumentConverter c = new CatalogElementToSimilarityDocumentConverter();
        c.setFulltextFacade(new FulltextFacade());
        c.setContributorInfoBuilder(new ContributorInfoBuilder(new SimpleAuthorParser()));
        return c.convert(ce);
    }

    /**
     * Language and category are set on the catalog element, not on the wrapped Element.
     */
    private static CatalogElement ce(Element el, String lang) {
        CatalogElement ce = new CatalogElement(el.getExtId(), el);
        ce.setLanguage(lang);
        ce.setCategory("math");
        return ce;
    }

    @Test
    public void convertsElement() throws Exception {
        File ft = File.createTempFile("sim", ".txt");
        ft.deleteOnExit();
        Files.write(ft.toPath(), "fulltext body".getBytes("UTF-8"));
        Element el = new Element("a1").addName("Name").addDescription("Desc", null)
                .addContent(new Content("en").addLocation("text/plain", ft.toURI().toString()));
        // Positions 2 and 1 are added in reverse; the authors come back as First then Second and
        // include the coauthor.
        el.addContributor("Second, Bob", "author", ContributorType.PERSON).setPosition(2);
        el.addContributor("First, Ann", "coauthor", ContributorType.PERSON).setPosition(1);
        CatalogElement ce = ce(el, "en");
        ce.getLicenses().add("open");
        ce.getRelations().put("h", Arrays.asList(new Ancestor("j1", YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, "J")));

        SimilarityDocument d = convert(ce);
        assertEquals("a1", d.getId());
        assertEquals("Name", d.getName());
        // Name, description and the fulltext file's body, joined by single spaces.
        assertEquals("Name Desc fulltext body", d.getText());
        assertEquals(Arrays.asList("First, Ann", "Second, Bob"), d.getAuthors());
        assertEquals("math", d.getCategory());
        assertEquals("en", d.getLanguage());
        assertEquals(Arrays.asList("open"), d.getLicenses());
        assertTrue(d.getValues().contains("journalName=J"));
        // Hierarchy values are keyed by the ancestor's level, one for its id and one for its name.
        assertTrue(d.getValues().contains("hierarchyDumpId-" + YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL + "=j1"));
        assertTrue(d.getValues().contains("hierarchyDumpName-" + YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL + "=J"));
        // The third value from the end is asserted to be 32 lowercase hex characters followed by
        // the name, role, given name and surname separated by #.
        assertTrue(d.getValues().get(d.getValues().size() - 3).matches("authorCoauthorSerialized=[0-9a-f]{32}#First, Ann#coauthor#Ann#First"));
    }

    @Test
    public void keywordsOfOtherLanguagesDroppedOnlyWhenLanguageKnown() throws Exception {
        Element el = new Element("a1").addName("N").addKeywords("en", "gravity").addKeywords("pl", "grawitacja");
        // With "eng" the pl keyword is dropped; with no language both stay. The double space
        // stands where the unset description goes.
        assertEquals("N  gravity", convert(ce(el, "eng")).getText());
        assertEquals("N  gravity grawitacja", convert(ce(el, null)).getText());
    }

    @Test
    public void contributorsWithBlankRoleAreAuthors() throws Exception {
        Element el = new Element("a1").addName("N");
        // A blank role and a null role both count as author, while "editor" is left out of authors
        // and of the authorCoauthorName values.
        el.addContributor("Blank, B", " ", ContributorType.PERSON);
        el.addContributor("Null, N", null, ContributorType.PERSON);
        el.addContributor("Editor, E", "editor", ContributorType.PERSON);
        SimilarityDocument d = convert(ce(el, "en"));
        assertEquals(Arrays.asList("Blank, B", "Null, N"), d.getAuthors());
        assertTrue(d.getValues().contains("authorCoauthorName=Null, N"));
        assertFalse(d.getValues().contains("authorCoauthorName=Editor, E"));
    }
}
