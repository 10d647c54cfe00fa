package pl.edu.sybeto.yadda.process;

/**
 * A node that starts a processing chain by itself.
 */
public interface ISourceNode<I, O> extends INode<I, O> {

    IProcess<I, O> start(ProcessContext context);
}
