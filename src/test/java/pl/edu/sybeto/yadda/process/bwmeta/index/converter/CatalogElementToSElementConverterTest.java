/*
 * Exercises the conversion of catalog elements into search-index elements. Each test builds an
 * element with ancestors, contributors, categories, dates or contents, runs a freshly initialised
 * converter and asserts the resulting fields. Covered are fulltext reading, category expansion
 * with parents, contributor ordering and splitting, values inherited from ancestors, the choice of
 * publish date, level-bound plugins, lists left null when empty, and how content locations are
 * judged.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import static org.junit.Assert.*;
import static pl.edu.sybeto.yadda.repo.id.YaddaIdConstants.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.client.category.CategoryService;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.Contributor.ContributorType;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.PartialDate;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.search.model.SCategory;
import pl.edu.sybeto.yadda.search.model.SDate;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.search.model.SInfo;
import pl.edu.sybeto.yadda.search.model.SJournalDescendantInfo;
import pl.edu.sybeto.yadda.tools.content.SimpleAuthorParser;

public class CatalogElementToSElementConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call builds a new converter over a small category tree: c-root with code 00 is the
     * parent of c-a (08) and c-b (20); initialize is called only after every collaborator is set.
     */
    private static CatalogElementToSElementConverter converter() {
        CategoryService cats = new CategoryService();
        cats.addCategory("c-root", "msc", "00", null);
        cats.addCategory("c-a", "msc", "08", "c-root");
        cats.addCategory("c-b", "msc", "20", "c-root");
        CatalogElementToSElementConverter conv = new CatalogElementToSElementConverter();
        conv.setAuthorParser(new SimpleAuthorParser());
        conv.setCategoryService(cats);
        conv.setFulltextFacade(new FulltextFacade());
        conv.initialize();
        return conv;
    }

    /** An element of the given level, its ancestors (nearest first) in one hierarchy. */
    private static CatalogElement ce(String level, Ancestor... ancestors) {
        CatalogElement ce = new CatalogElement("e1", new Element("e1").addName("Name").addLevel("h", level));
        // Relations map a hierarchy id to its ancestors; "h" is the same hierarchy the level was
        // added under.
        ce.getRelations().put("h", new ArrayList<Ancestor>(Arrays.asList(ancestors)));
        return ce;
    }

    /**
     * Sets the position explicitly so tests can add contributors out of order and check the sort.
     */
    private static Contributor contributor(CatalogElement ce, int pos, String text, String role, ContributorType t) {
        Contributor c = new Contributor(text, role, t);
        c.setPosition(pos);
        ce.getElement().addContributor(c);
        return c;
    }

    private static List<String> names(SElementContributor[] cs) {
        List<String> result = new ArrayList<String>();
        for (SElementContributor c : cs) {
            result.add(c.getName());
        }
        return result;
    }

    /**
     * Turns a date into "year/precision", for example "2009/YEAR", so the tests compare neither
     * month nor day.
     */
    private static String year(SDate d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d.getDate());
        return c.get(Calendar.YEAR) + "/" + d.getPrecision();
    }

    @Test
    public void convertsArticleWithAncestorsAndFulltext() throws Exception {
        File txt = tmp.newFile("ft.txt");
        // Non-ASCII text is written as UTF-8 and expected back unchanged in the fulltexts.
        Files.write(txt.toPath(), "zażółć text".getBytes("UTF-8"));
        Ancestor journal = new Ancestor("j1", ID_LEVEL_JOURNAL_JOURNAL, "Journal");
        journal.getAdditionalIdentifiers().put("bwmeta1.id-class.ISSN", "1111-1111");
        journal.getAdditionalIdentifiers().put("bwmeta1.id-class.EISSN", "2222-2222");
        journal.getAdditionalNames().add("J.");
        journal.getContributors().add(new Contributor("Brown, Mary", "author", ContributorType.PERSON));
        Ancestor volume = new Ancestor("v1", ID_LEVEL_JOURNAL_VOLUME, "Vol 1");
        volume.setRemoteContent(true);
        // The volume carries the remote-content flag and the journal the ISSNs, other names and an
        // author, so each inherited value can be traced to one ancestor.
        CatalogElement ce = ce(ID_LEVEL_JOURNAL_ARTICLE, volume, new Ancestor("y1", ID_LEVEL_JOURNAL_YEAR, "2009"), journal);
        ce.getElement().addCategoryExtId("c-a").addCategoryExtId("c-b")
                .addContent(new Content("en").addLocation("text/plain", txt.toURI().toString()).addLocation("application/pdf", "a.pdf"));
        // Added in reverse position order 3, 2, 0; persons come back sorted as Smith (0) then
        // Nowak (2), and the institution goes to the other contributors.
        contributor(ce, 3, "Inst", "author", ContributorType.INSTITUTION);
        contributor(ce, 2, "Nowak, Anna", "coauthor", ContributorType.PERSON);
        contributor(ce, 0, "Smith, John", "author", ContributorType.PERSON);

        // This is the only call in the class that passes true, and the only one whose fulltexts
        // are checked.
        SElement s = converter().convert(ce, true);

        assertEquals(Arrays.asList("zażółć text"), s.getFulltexts());
        assertEquals(3, s.getCategories().size());
        List<String> codes = new ArrayList<String>();
        for (SCategory c : s.getCategories()) {
            codes.add(c.getCode());
        }
        // c-a yields 08 and then its parent 00; c-b yields 20 but not 00 again, giving three
        // categories rather than four.
        assertEquals(Arrays.asList("08", "00", "20"), codes);
        assertEquals(Arrays.asList("Smith, John", "Nowak, Anna"), names(s.getPersons()));
        assertEquals("Smith", s.getPersons()[0].getLastName());
        assertEquals(Arrays.asList("Inst"), names(s.getOtherContributors()));
        assertEquals("Brown, Mary", s.getInheritedContributors().get(0).getName());
        // Three serialized authors, the last holding the journal's inherited author Brown; the
        // coauthor Nowak is serialized separately.
        assertEquals(3, s.getSerializedAuthors().length);
        assertTrue(s.getSerializedAuthors()[2].contains("Brown, Mary"));
        assertTrue(s.getSerializedCoauthors()[0].contains("Nowak, Anna"));
        // ISSN and EISSN both come from the journal ancestor, in that order.
        assertEquals(Arrays.asList("1111-1111", "2222-2222"), s.getIssns());
        SJournalDescendantInfo info = (SJournalDescendantInfo) s.getInfos()[0];
        assertEquals("j1", info.getJournalExtId());
        assertEquals(Arrays.asList("J."), info.getJournalOtherNames());
        // No own or ancestor date is set, so the year ancestor named "2009" supplies the date with
        // year precision.
        assertEquals("2009/YEAR", year(s.getPublishDate()));
        // Remote content is inherited from the volume; the pdf location makes the element count as
        // having content.
        assertTrue(s.isRemoteContent());
        assertTrue(s.isHasContent());
    }

    @Test
    public void ownPublishDateWinsOverAncestorsAndYear() throws Exception {
        Ancestor dated = new Ancestor("b1", ID_LEVEL_JOURNAL_VOLUME, "Vol");
        dated.setPublishedDate(new PartialDate("2010-03"));
        Ancestor yearAnc = new Ancestor("y1", ID_LEVEL_JOURNAL_YEAR, "2009");
        CatalogElement own = ce(ID_LEVEL_JOURNAL_ARTICLE, dated, yearAnc);
        // One single date "2011-05" and one range 2000 to 2001; the single date is used with month
        // precision and the range is ignored.
        own.getElement().addDate("published", "2011-05").addDate("published", "2000", "2001");
        assertEquals("2011/MONTH", year(converter().convert(own, false).getPublishDate()));
        // without an own single date the nearest dated ancestor beats the later year ancestor
        CatalogElement inherited = ce(ID_LEVEL_JOURNAL_ARTICLE, dated, yearAnc);
        inherited.getElement().addDate("published", "2000", "2001");
        // The range 2000 to 2001 does not count as an own date, so the volume's 2010-03 is used.
        assertEquals("2010/MONTH", year(converter().convert(inherited, false).getPublishDate()));
    }

    @Test
    public void levelGatedPluginsAddNothingOnOtherLevels() throws Exception {
        // The same four ancestors go under three different levels: two publishers, a scientific
        // entity and a scientific institution.
        Ancestor[] ancestors = { new Ancestor("p1", ID_LEVEL_BOOK_PUBLISHER, "BP"), new Ancestor("p2", ID_LEVEL_JOURNAL_PUBLISHER, "JP"),
                new Ancestor("e1", ID_LEVEL_SCIENTIFIC_ENTITY, "E"), new Ancestor("i1", ID_LEVEL_SCIENTIFIC_INSTITUTION, "I") };
        SElement article = converter().convert(ce(ID_LEVEL_JOURNAL_ARTICLE, ancestors), false);
        // An article gains no infos and no ancestor names from any of them.
        assertEquals(0, article.getInfos().length);
        assertTrue(article.getAncestorNames().isEmpty());
        SElement book = converter().convert(ce(ID_LEVEL_BOOK_BOOK, ancestors), false);
        // A book takes only the book publisher's name and a BOOK info, ignoring the journal
        // publisher.
        assertEquals(Arrays.asList("BP"), book.getAncestorNames());
        assertEquals(SInfo.InfoType.BOOK, book.getInfos()[0].getType());
        SElement work = converter().convert(ce(ID_LEVEL_SCIENTIFIC_WORK, ancestors), false);
        // A scientific work takes the entity and institution names, in ancestor order.
        assertEquals(Arrays.asList("E", "I"), work.getAncestorNames());
    }

    @Test
    public void emptyListsStayUnset() throws Exception {
        CatalogElement ce = ce(ID_LEVEL_JOURNAL_ARTICLE);
        // A blank citation gives an empty reference list, not null, while every other list tested
        // here stays null on an element with nothing set.
        ce.getElement().addCitation(" ");
        SElement s = converter().convert(ce, false);
        assertNull(s.getOtherNames());
        assertNull(s.getOtherDescriptions());
        assertNull(s.getLicenses());
        assertNull(s.getTags());
        assertNull(s.getIds());
        assertNull(s.getKeywords());
        assertNull(s.getPersons());
        assertNull(s.getOtherContributors());
        assertNull(s.getSerializedAuthors());
        assertNull(s.getSerializedCoauthors());
        assertNull(s.getPublishDate());
        assertTrue(s.getReferences().isEmpty());
    }

    @Test
    public void failedCategoryLookupIsSkipped() throws Exception {
        CatalogElement ce = ce(ID_LEVEL_JOURNAL_ARTICLE);
        // The unknown id is passed over without failing the conversion; c-a still yields 08 and
        // its parent 00.
        ce.getElement().addCategoryExtId("c-unknown").addCategoryExtId("c-a");
        SElement s = converter().convert(ce, false);
        assertEquals(2, s.getCategories().size());
        assertEquals("08", s.getCategories().get(0).getCode());
    }

    @Test
    public void serializedAuthorsOnlyOnListedLevels() throws Exception {
        CatalogElement volume = ce(ID_LEVEL_JOURNAL_VOLUME);
        contributor(volume, 0, "Smith, John", "author", ContributorType.PERSON);
        // Volume level gets no serialized authors although it has an author; book level gets one.
        assertNull(converter().convert(volume, false).getSerializedAuthors());
        CatalogElement book = ce(ID_LEVEL_BOOK_BOOK);
        contributor(book, 0, "Smith, John", "author", ContributorType.PERSON);
        assertEquals(1, converter().convert(book, false).getSerializedAuthors().length);
    }

    @Test
    public void plainTextFilesAreNotContent() throws Exception {
        CatalogElement ce = ce(ID_LEVEL_JOURNAL_ARTICLE);
        ce.getContentLicenses().add("cc-by");
        // Three locations, none counting as content: a text/plain type excludes a.pdf, a .txt name
        // excludes b.txt with no type and c.txt with a binary type.
        ce.getElement().addContent(new Content("en").addLocation("text/plain", "a.pdf").addLocation(null, "b.txt")
                .addLocation("application/octet-stream", "c.txt"));
        SElement s = converter().convert(ce, false);
        assertFalse(s.isHasContent());
        // Content licenses are copied from the catalog element even when there is no content.
        assertEquals(Arrays.asList("cc-by"), s.getContentLicenses());
        // A typeless location named .pdf is enough to make the element have content.
        ce.getElement().getContents().get(0).addLocation(null, "d.pdf");
        assertTrue(converter().convert(ce, false).isHasContent());
    }
}
