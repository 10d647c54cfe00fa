/*
 * Checks that SimilarityIndexingNode takes one Chunk of catalog elements, converts each one to a
 * similarity document and writes them into an in-memory similarity index, grouped by language and
 * category. `run` wires a converter and the node, then processes the whole chunk in one call.
 * `ids` reads the stored ids back for one pair. `indexedThenDeleted` seeds a document directly and
 * returns a deletion marker for it. The tests cover grouping and skipping, deletion, a conversion
 * failure that leaves the index as it was, and a failing commit that rolls back only its own
 * session.
 */
package pl.edu.sybeto.yadda.process.chunked;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.model.Chunk;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.bwmeta.simcat.CatalogElementToSimilarityDocumentConverter;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.session.ISessionFacade;
import pl.edu.sybeto.yadda.service2.similarity.ISimilarityIndexFacade;
import pl.edu.sybeto.yadda.service2.similarity.InMemorySimilarityIndex;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.tools.content.SimpleAuthorParser;

public class SimilarityIndexingNodeTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * index.
     */
    private final InMemorySimilarityIndex index = new InMemorySimilarityIndex();

    /**
     * The element's Element carries its id as its name. Language and category may be null or
     * empty, which lets the tests check that such elements are skipped.
     */
    private static CatalogElement ce(String id, String lang, String cat) {
        CatalogElement ce = new CatalogElement(id, new Element(id).addName(id));
        ce.setLanguage(lang);
        ce.setCategory(cat);
        return ce;
    }

    /**
     * init must come before process. All items go in as one chunk, so a single process call sees
     * the whole batch.
     */
    private static void run(ISimilarityIndexFacade facade, CatalogElement... items) throws Exception {
        CatalogElementToSimilarityDocumentConverter conv = new CatalogElementToSimilarityDocumentConverter();
        conv.setFulltextFacade(new FulltextFacade());
        conv.setContributorInfoBuilder(new ContributorInfoBuilder(new SimpleAuthorParser()));
        SimilarityIndexingNode node = new SimilarityIndexingNode();
        node.setConverter(conv);
        node.setSimilarityIndexFacade(facade);
        node.init(new ProcessContext()).process(new Chunk(Arrays.asList(items)));
    }

    /**
     * Keeps the order in which the index returns the documents, so the assertions also check
     * ordering.
     */
    private List<String> ids(String lang, String cat) {
        List<String> ids = new ArrayList<String>();
        for (SimilarityDocument d : index.getDocuments(lang, cat)) {
            ids.add(d.getId());
        }
        return ids;
    }

    /**
     * Commits d1 into en/math without going through the node. It then returns a marker with the
     * same id, no Element and the deleted flag set. The marker has no language or category, yet
     * the tests expect its deletion to remove d1 from en/math.
     */
    private CatalogElement indexedThenDeleted() throws Exception {
        SimilarityDocument d = new SimilarityDocument();
        d.setId("d1");
        ISessionFacade<SimilarityDocument> s = index.connect("en", "math");
        s.add(Arrays.asList(d));
        s.commit();
        CatalogElement deleted = new CatalogElement("d1", null);
        deleted.setDeleted(true);
        return deleted;
    }

    @Test
    public void deletesAndAddsPerLanguageAndCategory() throws Exception {
        // Expected: a1 and a4 both land in en/math, so "EN" is folded to "en". n1 (null category)
        // and n2 (empty language) appear nowhere, and d1 is gone. The language list holds only
        // "en" and "pl".
        run(index, ce("a1", "en", "math"), ce("a2", "pl", "math"), ce("a3", "en", "phys"), ce("a4", "EN", "math"),
                indexedThenDeleted(), ce("n1", "en", null), ce("n2", "", "math"));
        assertEquals(Arrays.asList("a1", "a4"), ids("en", "math"));
        assertEquals(Arrays.asList("a3"), ids("en", "phys"));
        assertEquals(Arrays.asList("a2"), ids("pl", "math"));
        assertEquals(Arrays.asList("en", "pl"), index.getLanguages());
        assertEquals(Arrays.asList("math", "phys"), index.getCategories("en"));
    }

    @Test
    public void conversionFailureThrowsBeforeIndexIsTouched() throws Exception {
        CatalogElement deleted = indexedThenDeleted();
        // With a null Element, conversion of this item fails with a YaddaException.
        CatalogElement broken = new CatalogElement("b1", null);
        broken.setLanguage("en");
        broken.setCategory("math");
        try {
            run(index, deleted, ce("a1", "en", "math"), broken);
            fail();
        } catch (YaddaException expected) {
        }
        // Only d1 is left: the deletion was not applied and a1 was not added, so the whole chunk
        // is converted before any session writes.
        assertEquals(Arrays.asList("d1"), ids("en", "math"));
    }

    @Test
    public void failingSessionIsRolledBackAndEarlierPairsStay() throws Exception {
        final List<String> pairs = new ArrayList<String>();
        final List<String> rolledBack = new ArrayList<String>();
        // Records each pair it connects, in order, and makes the second connected session fail on
        // commit.
        ISimilarityIndexFacade failing = new ISimilarityIndexFacade() {
            public ISessionFacade<SimilarityDocument> connect() { return index.connect(); }

            public ISessionFacade<SimilarityDocument> connect(final String lang, final String cat) {
                pairs.add(lang + "/" + cat);
                // Decided at connect time from the count so far. The second pair to connect gets
                // the failing session.
                final boolean fails = pairs.size() == 2;
                final ISessionFacade<SimilarityDocument> s = index.connect(lang, cat);
                return new ISessionFacade<SimilarityDocument>() {
                    public void add(List<SimilarityDocument> items) throws ServiceException { s.add(items); }
                    public void delete(List<String> ids) throws ServiceException { s.delete(ids); }
                    public void commit() throws ServiceException {
                        if (fails) throw new ServiceException("fail");
                        s.commit();
                    }
                    public void rollback() throws ServiceException {
                        rolledBack.add(lang + "/" + cat);
                        s.rollback();
                    }
                };
            }
        };
        try {
            run(failing, ce("a1", "en", "math"), ce("a2", "pl", "math"), ce("a3", "en", "phys"));
            fail();
        } catch (ServiceException expected) {
        }
        // Exactly the failing pair is rolled back; the committed first pair is not undone.
        assertEquals(pairs.subList(1, 2), rolledBack);
        // Pairs are read back from the record instead of being hard-coded, because the test does
        // not fix the order in which the node visits them.
        String[] first = pairs.get(0).split("/");
        String[] second = pairs.get(1).split("/");
        assertEquals(1, ids(first[0], first[1]).size());
        assertTrue(ids(second[0], second[1]).isEmpty());
    }
}
