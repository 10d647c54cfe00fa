/*
 * Checks how TitlegroupLicenseProcessorModule gives titlegroup license tags to journal-hierarchy
 * elements. It uses a title-group file whose lines read name;ISSN;from;to. Elements carry a level
 * and a chain of ancestors. Ancestor metadata comes from parts stored in an in-memory catalog as
 * BWMETA1 or BWMETA2. `init` must run before `licenses`. One context map goes to init and to every
 * processing call, and the module keeps data there between calls; for example, a number's date is
 * reused for its articles.
 */
package pl.edu.sybeto.yadda.process.license.processor;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.PartialDate;
import pl.edu.sybeto.yadda.desklight.model.reference.SimpleBwmetaSerializer;
import pl.edu.sybeto.yadda.process.license.processor.holder.LicenseCollectionHolder;
import pl.edu.sybeto.yadda.service2.catalog.InMemoryCatalog;

public class TitlegroupLicenseProcessorModuleTest {

    /**
     * H is the hierarchy class. L is the level prefix, to which a level name such as "Article" is
     * appended.
     */
    private static final String H = "bwmeta1.hierarchy-class.hierarchy_Journal", L = "bwmeta1.level.hierarchy_Journal_";

    private final InMemoryCatalog catalog = new InMemoryCatalog();
    private final Map<String, Serializable> context = new HashMap<String, Serializable>();
    private final TitlegroupLicenseProcessorModule module = new TitlegroupLicenseProcessorModule();

    /**
     * Only the "els" collection is supported, so elements outside it are expected to get no
     * licenses.
     */
    private void init(String file) {
        module.setTitleGroupFile(new ByteArrayResource(file.getBytes()));
        module.setCatalogFacade(catalog);
        module.setBwmetaSerializer(new SimpleBwmetaSerializer());
        module.setBwmeta2Serializer(new SimpleBwmetaSerializer());
        module.setSupportedCollectionNames(Arrays.asList("els"));
        module.init(context);
    }

    // ancestors: (id, level, published date or null) triples
    private static CatalogElement ce(String id, String level, String... anc) {
        // Every element is put in "els" so that the module considers it.
        CatalogElement ce = new CatalogElement(id, new Element(id).addLevel(H, L + level));
        ce.getCollections().add("els");
        List<Ancestor> list = new ArrayList<Ancestor>();
        // Takes the ancestors three strings at a time, so the number of strings must be a multiple
        // of three.
        for (int i = 0; i < anc.length; i += 3) {
            list.add(new Ancestor(anc[i], L + anc[i + 1], null));
            list.get(list.size() - 1).setPublishedDate(anc[i + 2] == null ? null : new PartialDate(anc[i + 2]));
        }
        ce.getRelations().put(H, list);
        return ce;
    }

    /**
     * The TreeSet sorts the tags so the string is stable, for example "[a, b]".
     */
    private String licenses(CatalogElement ce) throws Exception {
        LicenseCollectionHolder holder = new LicenseCollectionHolder();
        module.process(new LicenseProcessingContext<CatalogElement, LicenseCollectionHolder>(ce, holder, null, context));
        return new TreeSet<String>(holder.getLicenses()).toString();
    }

    private static String tg(String name) {
        return "[aas.security.license.elsevier:titlegroup:" + name + "]";
    }

    /**
     * Wraps the given XML in an <e> root and stores it as a BWMETA1 part.
     */
    private void part(String id, String xml) {
        catalog.storePart(id, "BWMETA1", "<e>" + xml + "</e>");
    }

    @Test
    public void licensesNumbersAndArticlesByJournalAndDateInTheCodesOrder() throws Exception {
        // g5 covers only 2005. g7 starts in 2007 and, with an empty end date, has no upper bound.
        init("g5;1234-5678;2005;2005\ng7;1234-5678;2007;\n");
        // The journal is found by its EISSN, held in a BWMETA2 part.
        catalog.storePart("j", "BWMETA2", "<e><identifier class=\"bwmeta1.id-class.EISSN\">1234-5678</identifier></e>");
        part("n", "<date type=\"published\" from=\"2005-03\"/>");
        part("v", "");
        part("y", "<name>2005</name>");
        // the number from the catalog; ancestors' dates come before it
        assertEquals(tg("g5"), licenses(ce("a1", "Article", "n", "Number", null, "v", "Volume", null, "j", "Journal", null)));
        // Trace: v's date 2007 is used instead of n's catalog date 2005-03. 2007 falls in g7's
        // open range.
        assertEquals(tg("g7"), licenses(ce("a2", "Part", "v", "Volume", "2007", "n", "Number", null, "j", "Journal", null)));
        // the year's title
        assertEquals(tg("g5"), licenses(ce("a3", "Article", "y", "Year", null, "j", "Journal", null)));
        // a number's own date (published before issued) comes first and is cached for its articles
        CatalogElement n2 = ce("n2", "Number", "v", "Volume", "2005", "j", "Journal", null);
        // Published 2009 is taken over issued 2005. Since 2009 is at least 2007, the result is g7
        // and not g5.
        n2.getElement().addDate("issued", "2005").addDate("published", "2009");
        assertEquals(tg("g7"), licenses(n2));
        // n2 has no stored part, so g7 here can only come from n2's date, which was kept in the
        // context while n2 was processed.
        assertEquals(tg("g7"), licenses(ce("a5", "Article", "n2", "Number", null, "j", "Journal", null)));
    }

    @Test
    public void canonicalizesIssnAndKeepsDateRangesInclusive() throws Exception {
        // The range runs from 2005 to 2006-06-30, and the ISSN ends in an upper-case X.
        init("g;1234-567X;2005;2006-06-30");
        CatalogElement j = ce("j", "Journal");
        // The lower-case x and the trailing space are expected to match the file's 1234-567X.
        j.getElement().addIdentifier("bwmeta1.id-class.ISSN", "1234-567x ");
        assertEquals(tg("_all"), licenses(j));
        // Each row gives a published date and the expected group. The bounds are inclusive: 2005
        // (year only) and 2006-06-30 match, while the day before the range and the day after it do
        // not.
        String[][] cases = {{"2004-12-31", ""}, {"2005", "g"}, {"2006-06-30", "g"}, {"2006-07-01", ""}};
        for (String[] c : cases) {
            CatalogElement n = ce("n" + c[0], "Number", "j", "Journal", null);
            n.getElement().addDate("published", c[0]);
            // The date is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1].isEmpty() ? "[]" : tg(c[1]), licenses(n));
        }
    }

    @Test
    public void oneYearHoldGivesOnlyThePublicLicenseOnceAYearHasPassed() throws Exception {
        // Empty from and to dates mean the group is not limited by date.
        init("cell-backfile;1111-1111;;\nphysics;1111-1111;;\n");
        part("j", "<identifier class=\"bwmeta1.id-class.ISSN\">1111-1111</identifier>");
        // 13 months is past the one-year hold and 11 months is within it. By default both groups
        // are held, so the old article gets only the public license.
        String old = new DateTime().minusMonths(13).toString("yyyy-MM-dd");
        String recent = new DateTime().minusMonths(11).toString("yyyy-MM-dd");
        assertEquals("[aas.security.license.public]", licenses(ce("a1", "Article", "j", "Journal", old)));
        // Builds the sorted two-element string "[tg1, tg2]" that the TreeSet in `licenses`
        // produces.
        String both = tg("cell-backfile").replace("]", ", ") + tg("physics").substring(1);
        assertEquals(both, licenses(ce("a2", "Article", "j", "Journal", recent)));
        // With an empty hold set, the old article gets both groups again.
        module.setOneYearHoldOnTitlegroups(Collections.<String>emptySet());
        assertEquals(both, licenses(ce("a3", "Article", "j", "Journal", old)));
    }

    @Test
    public void dispatchesByLevel() throws Exception {
        init("g;2222-2222;;\n");
        part("j", "<identifier class=\"bwmeta1.id-class.ISSN\">2222-2222</identifier>");
        // Levels from Publisher to Volume are expected to get _all without an ISSN lookup.
        for (String level : new String[] {"Publisher", "Journal", "Year", "Series", "Volume"}) {
            assertEquals(level, tg("_all"), licenses(ce("x", level)));
        }
        // These levels resolve through the ancestor journal j, whose part carries ISSN 2222-2222.
        for (String level : new String[] {"Number", "Article", "Part"}) {
            assertEquals(level, tg("g"), licenses(ce("x", level, "j", "Journal", null)));
        }
        // A level outside the journal hierarchy, a null Element and an element outside "els" each
        // give an empty set.
        CatalogElement noElement = ce("x", "Volume"), other = ce("x", "Volume");
        noElement.setElement(null);
        other.getCollections().clear();
        assertEquals("[] [] []", licenses(ce("x", "Book")) + " " + licenses(noElement) + " " + licenses(other));
    }
}
