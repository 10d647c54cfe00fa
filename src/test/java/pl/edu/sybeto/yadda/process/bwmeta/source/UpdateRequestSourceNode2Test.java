/*
 * Checks a node that turns update requests into rebuilds of catalog elements and their subtrees.
 * It checks which elements are handed on and in what order, when a write-status request follows,
 * which related ids that status records, and the root, total and skipped counts left in
 * PROCESSING_STATS. Freshness is set up by comparing each element's update day with its status
 * day.
 */
package pl.edu.sybeto.yadda.process.bwmeta.source;

import static org.junit.Assert.assertEquals;
import static pl.edu.sybeto.yadda.process.bwmeta.source.FlatDateRangeSourceNode2Test.day;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.model.IProcessedElement;
import pl.edu.sybeto.yadda.client.model.MetaStatus;
import pl.edu.sybeto.yadda.client.model.UpdateRequest;
import pl.edu.sybeto.yadda.client.model.WriteStatusRequest;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.ProcessingStats;
import pl.edu.sybeto.yadda.process.SimpleAbstractNode;
import pl.edu.sybeto.yadda.service2.catalog.InMemoryCatalog;

public class UpdateRequestSourceNode2Test {

    private final InMemoryCatalog cat = new InMemoryCatalog();
    private final List<String> got = new ArrayList<String>();
    private final List<String> errors = new ArrayList<String>();

    /** Stores an element updated on the given day; a status day >= 0 stores a status of that day. */
    private CatalogElement el(String id, int d, int statusDay, String... children) {
        // In these tests a status day before the update day makes the element stale, one after it
        // makes it fresh, and -1 leaves no status.
        CatalogElement ce = FlatDateRangeSourceNode2Test.el(cat, id, d, "c");
        if (statusDay >= 0) {
            ce.setStatus(new MetaStatus(ce.getElement(), day(statusDay)));
        }
        for (String child : children) {
            ce.addChild(child);
        }
        return ce;
    }

    private Map<?, ?> run(String... ids) throws Exception {
        UpdateRequestSourceNode2 node = new UpdateRequestSourceNode2();
        node.setIteratorFactory(cat);
        // Records catalog elements by id and each write-status request as "ws:" plus its id and
        // the ids its status has timestamps for; the TreeSet sorts those ids so the expected
        // strings do not depend on map order.
        node.setTargetNode(new SimpleAbstractNode<IProcessedElement, Object>() {
            protected Object doProcess(IProcessedElement e, Map<String, Serializable> a, IProcessListener l,
                    ProcessingStats s) {
                if (e instanceof WriteStatusRequest) {
                    WriteStatusRequest w = (WriteStatusRequest) e;
                    got.add("ws:" + w.getId() + new TreeSet<String>(w.getStatus().getTimestampsOfRelatedObjects().keySet()));
                } else {
                    got.add(((CatalogElement) e).getExtId());
                }
                return null;
            }
        });
        // Only the event level is kept, so missing ids show up as ERROR.
        ProcessContext ctx = new ProcessContext(new IProcessListener() {
            public void notifyEvent(String event, String[] args, String level, String message) {
                errors.add(level);
            }
        });
        List<UpdateRequest> reqs = new ArrayList<UpdateRequest>();
        for (String id : ids) {
            reqs.add(new UpdateRequest(id));
        }
        node.init(ctx).process(reqs);
        return (Map<?, ?>) ctx.get("PROCESSING_STATS");
    }

    private static void assertStats(Map<?, ?> stats, int roots, int total, int skipped) {
        assertEquals(Arrays.asList(roots, total, skipped), Arrays.asList(stats.get("ROOT_OBJECTS_PROCESSED"),
                stats.get("TOTAL_OBJECTS_PROCESSED"), stats.get("OBJECTS_SKIPPED")));
    }

    @Test
    public void rebuildsRequestedElementsWithStatusAfterSubtree() throws Exception {
        el("p", 5, -1, "c1", "c2");
        el("c1", 5, -1);
        el("c2", 5, -1);
        el("fresh", 5, 6);
        // p and its children are rebuilt depth first, each child's status written right after it
        // and naming p, and p's own status last; fresh is skipped, and nosuch gives one ERROR.
        Map<?, ?> stats = run("p", "fresh", "nosuch");
        assertEquals(Arrays.asList("p", "c1", "ws:c1[p]", "c2", "ws:c2[p]", "ws:p[]"), got);
        assertEquals(Arrays.asList("ERROR"), errors);
        // Three roots requested, three elements rebuilt (p, c1, c2), one skipped (fresh).
        assertStats(stats, 3, 3, 1);
    }

    @Test
    public void freshnessAndForcedChildren() throws Exception {
        el("stale", 5, 4);
        // p changed significantly (its status has no digest), so k and, through k, g are forced;
        // kf's status already records p's timestamp.
        el("p", 5, -1, "k", "kf").setStatus(new MetaStatus("p", day(1)));
        // k's status is newer than its update, so only p's change forces it.
        el("k", 5, 6, "g");
        el("g", 5, 6);
        CatalogElement kf = el("kf", 5, -1);
        // kf is the one element skipped in this run.
        kf.setStatus(new MetaStatus(kf.getElement(), day(6)));
        kf.getStatus().getTimestampsOfRelatedObjects().put("p", day(5));
        // q is stale but unchanged, so its child is not visited.
        el("q", 5, 1, "r");
        el("r", 5, -1);
        Map<?, ?> stats = run("stale", "p", "q");
        // g's status names both k and p, its whole chain of forcing ancestors; kf and r never
        // appear.
        assertEquals(Arrays.asList("stale", "ws:stale[]", "p", "k", "g", "ws:g[k, p]", "ws:k[p]", "ws:p[]", "q",
                "ws:q[]"), got);
        assertStats(stats, 3, 5, 1);
    }

    @Test
    public void idsSeenBeforeAreSkipped() throws Exception {
        el("p", 5, -1, "c");
        el("c", 5, -1);
        // The second request for p and the request for c, already rebuilt as p's child, are both
        // skipped, leaving two rebuilt and two skipped from three roots.
        Map<?, ?> stats = run("p", "c", "p");
        assertEquals(Arrays.asList("p", "c", "ws:c[p]", "ws:p[]"), got);
        assertStats(stats, 3, 2, 2);
    }
}
