/*
 * Base for nodes whose input and output are both a Chunk. doProcess, which SimpleAbstractNode's
 * process calls once per chunk, passes its arguments unchanged to doProcessChunk. The chunk
 * returned goes on to the target node when one is set.
 */
package pl.edu.sybeto.yadda.process.chunked;

import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.client.model.Chunk;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ProcessingStats;
import pl.edu.sybeto.yadda.process.SimpleAbstractNode;

/**
 * Node processing a chunk of catalog elements at a time.
 */
public abstract class AbstractChunkNode extends SimpleAbstractNode<Chunk, Chunk> {

    /**
     * Named after the runtime class, so each subclass logs under its own name rather than this
     * base class.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    protected Chunk doProcess(Chunk data, Map<String, Serializable> args, IProcessListener listener,
            ProcessingStats stats) throws Exception {
        return doProcessChunk(data, args, listener, stats);
    }

    /**
     * The context parameter receives the same shared values map that doProcess was given as args.
     */
    protected abstract Chunk doProcessChunk(Chunk data, Map<String, Serializable> context,
            IProcessListener processListener, ProcessingStats stats) throws Exception;
}
