package pl.edu.sybeto.yadda.process;

/**
 * A running process of a node, fed one data item at a time.
 */
public interface IProcess<I, O> {

    void process(I data) throws Exception;
}
