/*
 * Worker that takes lists of storage operations and applies each non-empty list to the storage
 * facade as one transactional batch. It logs the operation count before the call and the elapsed
 * milliseconds after it. A null or empty list only produces a debug message.
 */
package pl.edu.sybeto.yadda.process.license.processor.threads;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.service2.storage.IStorage;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.storage.IStorageFacade2;
import pl.edu.sybeto.yadda.tools.ConsumerThread;

/**
 * 
 * ConsumerThread child, that modifies {@link IStorageFacade2}, accepting a List of
 * storage operations as input.
 * 
 */
public class WriteStorageThread extends ConsumerThread<List<StorageOperation>> {

    /**
     * Logger.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Facade for storage.
     */
    protected IStorageFacade2 storageFacade;

    /**
     * Constructor.
     * 
     * @param handle owner thread.
     * @param storageFacade
     */
    public WriteStorageThread(Thread handle, IStorageFacade2 storageFacade) {
        // The owner thread is handed to the consumer base class unchanged. This class keeps no
        // reference to it.
        super(handle);
        this.storageFacade = storageFacade;
    }

    @Override
    protected void consume(List<StorageOperation> item) throws Exception {
        // The null test comes first and short-circuits, so size() is never called on null. Empty
        // lists never reach the storage facade.
        if (item != null && item.size() > 0) {
            log.debug("Updating tags with " + item.size() + " operations...");
            // Start time in wall-clock milliseconds. The later log line prints the current time
            // minus this value, e.g. 5000 to 5400 gives 400 ms.
            long time = System.currentTimeMillis();
            // All operations are submitted together in TRANSACTIONAL mode. A failure propagates
            // out of consume before the timing line is logged.
            storageFacade.batch(item, IStorage.EXECUTION_MODE.TRANSACTIONAL);
            log.debug("Updating tags took " + (System.currentTimeMillis() - time) + " ms");
        } else {
            log.debug("got no storage operations to process!");
        }
    }
}
