/*
 * Checks OptimizeIndexNode and RebuildRelationsNode, each run with start on a ProcessContext.
 * `ctx` builds that context from "key=value" or bare "key" strings and adds a listener that
 * records each event as "event level" in `events`. Problems are expected to be reported as events,
 * with start returning null, rather than thrown.
 */
package pl.edu.sybeto.yadda.process.management;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.yadda.client.browser.initializer.BrowserViewsInitializer;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.service2.browse.facade.InMemoryBrowser;
import pl.edu.sybeto.yadda.service2.browse.facade.Relation;
import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;
import pl.edu.sybeto.yadda.service2.index.InMemoryIndexManager;
import pl.edu.sybeto.yadda.tools.initializer.ICommand;

public class ManagementNodesTest {

    private final List<String> events = new ArrayList<String>();

    private ProcessContext ctx(String... keys) {
        ProcessContext ctx = new ProcessContext(new IProcessListener() {
            public void notifyEvent(String event, String[] args, String level, String message) {
                events.add(event + " " + level);
            }
        });
        for (String key : keys) {
            // A bare key is stored with an empty value. The flag tests only rely on the key being
            // present.
            ctx.put(key.split("=")[0], key.contains("=") ? key.split("=")[1] : "");
        }
        return ctx;
    }

    @Test
    public void optimizesNamedIndex() {
        // The manager knows indexes a and b, so only b is optimized.
        InMemoryIndexManager indexes = new InMemoryIndexManager("a", "b");
        OptimizeIndexNode<Object> node = new OptimizeIndexNode<Object>();
        node.setIndexManagerFacade(indexes);
        assertNotNull(node.start(ctx("indexName=b")));
        assertEquals(0, indexes.getOptimizationCount("a"));
        assertEquals(1, indexes.getOptimizationCount("b"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void missingOrUnknownIndexReportedAndNullReturned() {
        InMemoryIndexManager indexes = new InMemoryIndexManager("a");
        OptimizeIndexNode<Object> node = new OptimizeIndexNode<Object>();
        node.setIndexManagerFacade(indexes);
        // A missing indexName and an unknown one each return null and record one ERROR event.
        assertNull(node.start(ctx()));
        assertNull(node.start(ctx("indexName=x")));
        assertEquals(0, indexes.getOptimizationCount("a"));
        assertEquals("[optimizeIndex ERROR, optimizeIndex ERROR]", events.toString());
    }

    @Test
    public void rebuildsRelations() {
        InMemoryBrowser browser = new InMemoryBrowser();
        List<ICommand<RelationInfo>> commands = new ArrayList<ICommand<RelationInfo>>();
        // The initializer's commands describe relations r1 and r2.
        for (final String name : new String[] { "r1", "r2" }) {
            commands.add(new ICommand<RelationInfo>() {
                public RelationInfo getCommand() {
                    return new RelationInfo(name);
                }
            });
        }
        RebuildRelationsNode<Object> node = new RebuildRelationsNode<Object>();
        node.setInitializer(new BrowserViewsInitializer(browser, commands));
        node.setBrowserFacade(browser);
        // r1 exists in advance, so the first start is expected to keep that same object and only
        // create r2, which is not ready.
        browser.createRelation(new RelationInfo("r1"));
        Relation r1 = browser.relation("r1");
        assertNotNull(node.start(ctx()));
        assertSame(r1, browser.relation("r1"));
        assertFalse(browser.relation("r2").isReady());

        // The markViewsAsReady key makes both relations ready.
        assertNotNull(node.start(ctx("markViewsAsReady")));
        assertTrue(browser.relation("r1").isReady() && browser.relation("r2").isReady());

        // forceRecreate replaces r1 with a new object and leaves both relations not ready.
        assertNotNull(node.start(ctx("forceRecreate")));
        assertNotSame(r1, browser.relation("r1"));
        assertFalse(browser.relation("r1").isReady() || browser.relation("r2").isReady());
        assertTrue(events.isEmpty());
    }
}
