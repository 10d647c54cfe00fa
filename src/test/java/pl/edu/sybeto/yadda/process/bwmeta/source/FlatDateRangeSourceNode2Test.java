/*
 * Drives a date-range source node over an in-memory catalog and checks which element ids it hands
 * to its target: the time window, tag and collection filters, preprocessed and deleted modes,
 * failed reads and repeated ids. Each run puts a progress monitor, tags and collection into a
 * fresh process context whose listener records events, then calls init before process. Results are
 * read from the target's records, the context's PROCESSING_STATS map and the monitor.
 */
package pl.edu.sybeto.yadda.process.bwmeta.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.ProcessingStats;
import pl.edu.sybeto.yadda.process.SimpleAbstractNode;
import pl.edu.sybeto.yadda.process.harvester.DateRange;
import pl.edu.sybeto.yadda.process.mdi.MetadataImporterNode;
import pl.edu.sybeto.yadda.service2.catalog.InMemoryCatalog;
import pl.edu.sybeto.yadda.service2.process.progress.ProcessProgressMonitor;
import pl.edu.sybeto.yadda.tools.mdi.MetadataImporter;

public class FlatDateRangeSourceNode2Test {

    /**
     * Fresh for each test method; got holds ids the collecting target received, in order, and
     * errors holds the level and args of each listener event.
     */
    private final List<String> got = new ArrayList<String>();
    private final List<String> errors = new ArrayList<String>();
    private final ProcessProgressMonitor monitor = new ProcessProgressMonitor();

    /**
     * A fixed base time plus d whole days; d is widened to long before multiplying, so large d
     * cannot overflow int.
     */
    static Date day(int d) {
        return new Date(1704067200000L + d * 86400000L);
    }

    /**
     * Stores an element under the given timestamp, collection and tags, returning it so callers
     * can add relations or flags.
     */
    static CatalogElement el(InMemoryCatalog cat, String id, int d, String collection, String... tags) {
        CatalogElement ce = new CatalogElement(id, new pl.edu.sybeto.yadda.desklight.model.Element(id));
        ce.setElementTimestamp(day(d));
        ce.getCollections().add(collection);
        cat.storeElement(ce, tags);
        return ce;
    }

    private ProcessContext run(FlatDateRangeSourceNode2 node, InMemoryCatalog cat, DateRange range, String[] tags,
            String collection, boolean collect) throws Exception {
        node.setIteratorFactory(cat);
        // Without collect the caller's own target node is kept.
        if (collect) {
            node.setTargetNode(new SimpleAbstractNode<CatalogElement, Object>() {
                protected Object doProcess(CatalogElement e, Map<String, Serializable> a, IProcessListener l,
                        ProcessingStats s) {
                    got.add(e.getExtId());
                    return null;
                }
            });
        }
        ProcessContext ctx = new ProcessContext(new IProcessListener() {
            public void notifyEvent(String event, String[] args, String level, String message) {
                errors.add(level + " " + Arrays.toString(args));
            }
        });
        ctx.put("ProcessProgressMonitor", monitor);
        ctx.put("tags", tags);
        ctx.put("collection", collection);
        node.init(ctx).process(range);
        return ctx;
    }

    /**
     * Number of root objects the node recorded in the context's stats.
     */
    private static Object stat(ProcessContext ctx) {
        return ((Map<?, ?>) ctx.get("PROCESSING_STATS")).get("ROOT_OBJECTS_PROCESSED");
    }

    @Test
    public void importsElementsOfRangeThroughMetadataImporterNode() throws Exception {
        InMemoryCatalog cat = new InMemoryCatalog() {
            // Any read of "bad" throws, so the failure path is exercised.
            public CatalogElement readObject(String extId, boolean fetchAncestors) throws Exception {
                if (extId.equals("bad")) {
                    throw new IllegalStateException("read failed");
                }
                return super.readObject(extId, fetchAncestors);
            }
        };
        el(cat, "a", 5, "c").getRelations().put("h", Arrays.asList(new Ancestor("j", "l", "J")));
        el(cat, "bad", 6, "c");
        el(cat, "b", 7, "c");
        // Day 30 lies outside the range of days 0 to 20 run below.
        el(cat, "late", 30, "c");
        MetadataImporter importer = new MetadataImporter();
        MetadataImporterNode mdi = new MetadataImporterNode();
        mdi.setMetadataImporter(importer);
        FlatDateRangeSourceNode2 node = new FlatDateRangeSourceNode2();
        // With ancestors fetched, a's relation reaches the importer's ancestor store.
        node.setFetchAncestors(true);
        node.setTargetNode(mdi);
        ProcessContext ctx = run(node, cat, new DateRange(day(0), day(20)), null, null, false);

        assertEquals("j", importer.getAncestors("a").getAncestorsOfHierarchy("h").get(0).getExtid());
        assertEquals("b", importer.getElement("b").getExtId());
        assertNull(importer.getElement("late"));
        // The failed read gives exactly one ERROR event carrying its id, while b, read after it,
        // is still imported.
        assertEquals(Arrays.asList("ERROR [bad]"), errors);
        // a, bad and b all count as processed roots and as the monitor's total, including the one
        // that failed.
        assertEquals(3, stat(ctx));
        assertEquals(Long.valueOf(3), monitor.getTotal(FlatDateRangeSourceNode2.TASK_NAME));
        assertEquals(true, monitor.isFinished(FlatDateRangeSourceNode2.TASK_NAME));
    }

    @Test
    public void windowTagsCollectionAndPartstamps() throws Exception {
        InMemoryCatalog cat = new InMemoryCatalog();
        el(cat, "start", 10, "c", "t", "u");
        el(cat, "end", 20, "c", "t", "u");
        el(cat, "before", 9, "c", "t", "u");
        el(cat, "oneTag", 12, "c", "t");
        el(cat, "otherCol", 12, "d", "t", "u");
        el(cat, "ok", 15, "c", "u", "t", "v");
        // Window days 10 to 20: start on day 10 passes and end on day 20 does not, so the lower
        // bound is inclusive and the upper exclusive; before is too early, oneTag lacks u,
        // otherCol is in collection d, and ok passes despite its extra tag v.
        run(new FlatDateRangeSourceNode2(), cat, new DateRange(day(10), day(20)), new String[] { "t", "u" }, "c", true);
        assertEquals(Arrays.asList("start", "ok"), got);

        got.clear();
        cat.setPartstamp("before", "PROCESSING_STATUS", day(11));
        cat.setPartstamp("ok", "OTHER", day(11));
        FlatDateRangeSourceNode2 node = new FlatDateRangeSourceNode2();
        // With only preprocessed elements, the window is matched against the PROCESSING_STATUS
        // partstamp: before is picked by its day-11 stamp though its own timestamp is day 9, ok's
        // OTHER stamp does not count, and unstamped elements are not handed on.
        node.setOnlyPreprocessed(true);
        run(node, cat, new DateRange(day(10), day(20)), null, null, true);
        assertEquals(Arrays.asList("before"), got);
    }

    @Test
    public void onlyDeletedHandsOnDeletedOnes() throws Exception {
        InMemoryCatalog cat = new InMemoryCatalog();
        el(cat, "live", 1, "c");
        el(cat, "gone", 2, "c").setDeleted(true);
        FlatDateRangeSourceNode2 node = new FlatDateRangeSourceNode2();
        node.setOnlyDeleted(true);
        // An open range on both ends; both elements count as processed roots, but only the deleted
        // one reaches the target.
        ProcessContext ctx = run(node, cat, new DateRange(null, null), null, null, true);
        assertEquals(Arrays.asList("gone"), got);
        assertEquals(2, stat(ctx));
    }

    @Test
    public void repeatedIdReadOnceAndMonitorNeverAhead() throws Exception {
        InMemoryCatalog cat = new InMemoryCatalog() {
            // Returns every stored id with the first one repeated right after itself, 26 ids for
            // 25 elements.
            public Iterator<String> createIdIterator(Date from, Date until, String[] tags, String collection) {
                List<String> ids = new ArrayList<String>(getElementIds());
                ids.add(1, ids.get(0));
                return ids.iterator();
            }
        };
        for (int i = 0; i < 25; i++) {
            el(cat, "e" + i, 1, "c");
        }
        ProcessContext ctx = run(new FlatDateRangeSourceNode2(), cat, new DateRange(null, null), null, null, true);
        // The repeated id is handed on and counted once; progress is asserted at 20, below the 25
        // elements handed on.
        assertEquals(25, got.size());
        assertEquals(25, stat(ctx));
        assertEquals(20, monitor.getProgress(FlatDateRangeSourceNode2.TASK_NAME));
    }
}
