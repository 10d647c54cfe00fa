package pl.edu.sybeto.yadda.process;

/**
 * A node of a processing chain: builds the process that handles its input.
 */
public interface INode<I, O> {

    IProcess<I, O> init(ProcessContext context);
}
