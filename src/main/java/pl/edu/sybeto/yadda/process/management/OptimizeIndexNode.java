/*
 * Runs an index optimization as a standalone source step. start builds a process from the context
 * and pushes a single null item through it. That item reaches doProcess, which reads the index
 * name from the process arguments and asks the index manager facade to optimize that index. Any
 * exception during start is reported to the context listener, if one is set, as an ERROR event
 * with the stack trace, then logged, and start returns null. The facade arrives through a setter
 * marked @Required for Spring wiring.
 */
package pl.edu.sybeto.yadda.process.management;

import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.common.utils.StackTraceUtil;
import pl.edu.sybeto.yadda.process.IProcess;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ISourceNode;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.ProcessingStats;
import pl.edu.sybeto.yadda.process.SimpleAbstractNode;
import pl.edu.sybeto.yadda.service2.index.IIndexManagerFacade;

/**
 * Direct index optimization command.
 * 
 * 
 * @param <T>
 */
public class OptimizeIndexNode<T> extends SimpleAbstractNode<T, T> implements ISourceNode<T, T> {

    /**
     * Logger
     */
    private final static Logger log = LoggerFactory.getLogger(OptimizeIndexNode.class);

    /**
     * Index manager.
     */
    protected IIndexManagerFacade indexManagerFacade;

    /**
     * The data, listener and stats are not used for the work itself. The index name is required
     * under the key indexName, and a missing key or null value raises YaddaException before the
     * facade is called.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected T doProcess(T data, Map<String, Serializable> args, IProcessListener listener, ProcessingStats stats)
            throws Exception {
        // The value is cast to String, so a non-String Serializable stored under indexName fails
        // here with ClassCastException.
        String indexName = (String) args.get("indexName");
        if (indexName == null) {
            throw new YaddaException("Index name not provided to the process");
        }
        // Starting optimization
        indexManagerFacade.optimize(indexName);
        // Input is passed through unchanged. When driven by start this is null.
        return data;
    }

    /**
     * Entry point of the node. Initialization and the single null item run inside one try, so a
     * failure in either is caught here and never thrown to the caller.
     */
    @SuppressWarnings("unchecked")
    @Override
    public IProcess<T, T> start(ProcessContext context) {
        IProcess<T, T> process;
        try {
            // init must run before process, because the returned process is what receives the null
            // item.
            process = init(context);
            // optimization starts with null data
            process.process(null);
            return process;
        } catch (Exception e) {
            // The listener is optional. Without one the failure is only logged.
            if (context.getListener() != null) {
                context.getListener().notifyEvent("optimizeIndex", new String[] {}, "ERROR",
                        StackTraceUtil.getStackTrace(e));
            }
            log.error("Error processing OptimizeIndexNode!", e);
            // A null return is the only signal to the caller that the optimization did not
            // complete.
            return null;
        }
    }

    /**
     * Sets indexManagerFacade.
     * 
     * @param indexManagerFacade the indexManagerFacade to set
     */
    @Required
    public void setIndexManagerFacade(IIndexManagerFacade indexManagerFacade) {
        this.indexManagerFacade = indexManagerFacade;
    }

}
