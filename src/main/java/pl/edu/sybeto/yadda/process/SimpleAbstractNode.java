package pl.edu.sybeto.yadda.process;

import java.io.Serializable;
import java.util.Map;

/**
 * Node turning each input into one output, which goes on to the target node when one is set.
 */
public abstract class SimpleAbstractNode<I, O> extends AbstractSingleTargetNode<I, O> {

    @Override
    protected IProcess<I, O> newProcess(final ProcessContext context, final IProcess<O, ?> target) {
        final ProcessingStats stats = new ProcessingStats();
        return new IProcess<I, O>() {
            @Override
            public void process(I data) throws Exception {
                O result = doProcess(data, context, context.getListener(), stats);
                if (target != null) {
                    target.process(result);
                }
            }
        };
    }

    protected abstract O doProcess(I data, Map<String, Serializable> args, IProcessListener listener,
            ProcessingStats stats) throws Exception;
}
