/*
 * Checks three nodes that share one MetadataImporter. The importer node stores an element together
 * with its ancestors for every hierarchy. The matcher node records other imported elements that
 * share the element's doi. The cleaner node removes what is stored for the element's id. Each node
 * is given a new ProcessContext through init before process is called on each element. A failure
 * inside the importer reaches the caller unchanged.
 */
package pl.edu.sybeto.yadda.process.mdi;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.Ancestors;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.tools.mdi.MetadataImporter;

public class MetadataNodesTest {

    private final MetadataImporter importer = new MetadataImporter();

    /**
     * The doi identifier is what matching relies on. Hierarchy J lists vol then jou, and S lists
     * only ins.
     */
    private static CatalogElement el(String id, String name, String doi) {
        CatalogElement ce = new CatalogElement(id, new Element(id).addName(name).addIdentifier("doi", doi));
        ce.getRelations().put("J", Arrays.asList(new Ancestor("vol", "V", "Vol"), new Ancestor("jou", "J", "Jou")));
        ce.getRelations().put("S", Collections.singletonList(new Ancestor("ins", "I", "Ins")));
        return ce;
    }

    private void importAll(CatalogElement... items) throws Exception {
        MetadataImporterNode node = new MetadataImporterNode();
        node.setMetadataImporter(importer);
        for (CatalogElement ce : items) {
            node.init(new ProcessContext()).process(ce);
        }
    }

    @Test
    public void importsElementWithAncestorsOfAllHierarchies() throws Exception {
        importAll(el("a", "A", "1"));
        assertEquals("A", importer.getElement("a").getName());
        Ancestors anc = importer.getAncestors("a");
        // Hierarchies come back in the order they were put, J and then S.
        assertEquals(Arrays.asList("J", "S"), Arrays.asList(anc.getHierarchies().toArray()));
        assertEquals("jou", anc.getAncestorsOfHierarchy("J").get(1).getExtid());
        assertEquals("ins", anc.getAncestorsOfHierarchy("S").get(0).getExtid());
    }

    @Test
    public void matchesAgainstImported() throws Exception {
        CatalogElement a = el("a", "A", "1"), c = el("c", "C", "3");
        // a and b share doi "1". c has doi "3", which no other element has.
        importAll(a, el("b", "B", "1"), c);
        MetadataMatcherNode node = new MetadataMatcherNode();
        node.setMetadataImporter(importer);
        node.init(new ProcessContext()).process(a);
        node.init(new ProcessContext()).process(c);
        // a matches b but not itself, and c matches nothing.
        assertEquals(Collections.singleton("b"), importer.getMatches("a"));
        assertTrue(importer.getMatches("c").isEmpty());
    }

    @Test
    public void cleansStoredForExtId() throws Exception {
        CatalogElement a = el("a", "A", "1");
        importAll(a, el("b", "B", "2"));
        MetadataCleanerNode node = new MetadataCleanerNode();
        node.setMetadataImporter(importer);
        node.init(new ProcessContext()).process(a);
        // Only a's element and ancestors are removed; b stays.
        assertNull(importer.getElement("a"));
        assertNull(importer.getAncestors("a"));
        assertNotNull(importer.getElement("b"));
    }

    @Test
    public void importerFailureReachesCaller() throws Exception {
        MetadataImporterNode node = new MetadataImporterNode();
        // The override throws from importDesklightMetadata so the test can check that the
        // exception passes through the node unchanged.
        node.setMetadataImporter(new MetadataImporter() {
            @Override
            public void importDesklightMetadata(Element element, Ancestors ancestors) {
                throw new IllegalStateException("store down");
            }
        });
        try {
            node.init(new ProcessContext()).process(el("a", "A", "1"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("store down", e.getMessage());
        }
    }
}
