/*
 * Rebuilds browser relation views as a standalone source step. start builds a process from the
 * context and pushes a single null item through it, which reaches doProcess. doProcess first runs
 * the relation initializer, either forced or prepared, depending on the arguments. It then
 * optionally marks every relation the initializer has commands for as ready in the browser facade.
 * Failures in start are reported to an optional listener as an ERROR event with the stack trace,
 * logged, and turned into a null return. The initializer and the browser facade are plain
 * setter-injected fields shared by every call.
 */
package pl.edu.sybeto.yadda.process.management;

import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.client.browser.initializer.BrowserViewsInitializer;
import pl.edu.sybeto.yadda.client.browser.views.ViewConstants;
import pl.edu.sybeto.yadda.common.utils.StackTraceUtil;
import pl.edu.sybeto.yadda.process.IProcess;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ISourceNode;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.ProcessingStats;
import pl.edu.sybeto.yadda.process.SimpleAbstractNode;
import pl.edu.sybeto.yadda.service2.browse.facade.IBrowserFacade;
import pl.edu.sybeto.yadda.service2.browse.facade.Relation;
import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;
import pl.edu.sybeto.yadda.tools.initializer.ICommand;

/**
 * Rebuilding relations command.
 * 
 * 
 * @param <T>
 */
public class RebuildRelationsNode<T> extends SimpleAbstractNode<T, T> implements ISourceNode<T, T> {

    /**
     * Logger
     */
    private final static Logger log = LoggerFactory.getLogger(RebuildRelationsNode.class);

    /**
     * Relation initializer.
     */
    protected BrowserViewsInitializer initializer;

    /**
     * Browser facade.
     */
    protected IBrowserFacade browserFacade;

    /**
     * Both switches are read with containsKey, so only the presence of a key matters, not its
     * value. A forceRecreate or markViewsAsReady entry whose value is false or null still enables
     * the branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected T doProcess(T data, Map<String, Serializable> args, IProcessListener listener, ProcessingStats stats)
            throws Exception {
        // Rebuilding initializer
        if (args.containsKey("forceRecreate")) {
            // forceRecreate present: forceInit is called, and prepare is skipped.
            initializer.forceInit();
        } else {
            // Without forceRecreate, prepare is called instead.
            initializer.prepare();
        }
        if (args.containsKey("markViewsAsReady")) {
            // Runs only after the initializer step above, over the commands the initializer
            // returns at that point. No commands means no relation is touched.
            for (ICommand<RelationInfo> command : initializer.getCommands()) {
                // The relation is looked up by the base name of each command's RelationInfo.
                // Duplicate base names mark the same relation more than once.
                String relationName = command.getCommand().getBaseName();
                Relation relation = browserFacade.relation(relationName);
                // Marking is delegated to ViewConstants for each relation fetched from the browser
                // facade.
                ViewConstants.markAsReady(relation);
            }
        }
        // Input is passed through unchanged. When driven by start this is null.
        return data;
    }

    /**
     * Entry point of the node. Initialization and the single null item run inside one try, so any
     * failure is caught here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public IProcess<T, T> start(ProcessContext context) {
        IProcess<T, T> process;
        try {
            // init must come first, because the null item is pushed into the process it returns.
            process = init(context);
            // rebuilding starts with null data
            process.process(null);
            return process;
        } catch (Exception e) {
            // The listener is optional. Without one the failure is only logged.
            if (context.getListener() != null) {
                context.getListener().notifyEvent("rebuildRelations", new String[] {}, "ERROR",
                        StackTraceUtil.getStackTrace(e));
            }
            log.error("Error processing RebuildRelationsNode!", e);
            // A null return tells the caller the rebuild failed.
            return null;
        }
    }

    /**
     * Sets initializer.
     * 
     * @param initializer the initializer to set
     */
    public void setInitializer(BrowserViewsInitializer initializer) {
        this.initializer = initializer;
    }

    /**
     * Sets browserFacade.
     * 
     * @param browserFacade the browserFacade to set
     */
    public void setBrowserFacade(IBrowserFacade browserFacade) {
        this.browserFacade = browserFacade;
    }

}
