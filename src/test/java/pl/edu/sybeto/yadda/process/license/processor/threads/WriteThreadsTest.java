/*
 * Checks WriteEditorThread and WriteStorageThread. They are consumer threads that write the
 * batches drained from ComplexEditorStorageBatchHolder into an in-memory editor and an in-memory
 * storage. When a write fails they interrupt the thread that owns them. `run` feeds one batch,
 * joins, and reports whether the owner was interrupted. `write` queues changes for "a" and for one
 * other id, and runs the editor thread and then the storage thread.
 */
package pl.edu.sybeto.yadda.process.license.processor.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.license.processor.holder.ComplexEditorStorageBatchHolder;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.editor.InMemoryEditor;
import pl.edu.sybeto.yadda.service2.editor.TagOperation;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.storage.InMemoryStorage;
import pl.edu.sybeto.yadda.tools.ConsumerThread;

public class WriteThreadsTest {

    private final InMemoryEditor editor = new InMemoryEditor();
    private final InMemoryStorage storage = new InMemoryStorage();

    // true when the thread interrupted its owner
    private static <T> boolean run(ConsumerThread<T> thread, T batch) {
        // Feeds the batch, then null, then calls noMoreInput, in that order, before joining.
        thread.start();
        thread.put(batch);
        thread.put(null);
        thread.noMoreInput();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupt that arrives during join shows up here as an exception. One that
            // arrives earlier or later is caught by Thread.interrupted below, which also clears
            // the flag so the second run in `write` starts uninterrupted.
            return true;
        }
        return Thread.interrupted();
    }

    // changes of "a", then of id (a part removal when data is null)
    private boolean[] write(String id, String data) {
        ComplexEditorStorageBatchHolder holder = new ComplexEditorStorageBatchHolder();
        holder.putEditorOperation(new TagOperation(new YaddaObjectID("a"), new String[] {"new"}, new String[] {"old"}));
        holder.putEditorOperation(new TagOperation(new YaddaObjectID(id), new String[] {"x"}, null));
        holder.putStorageOperation(new StorageOperation(new YaddaObjectID("a"), "P", "data"));
        holder.putStorageOperation(new StorageOperation(new YaddaObjectID(id), "P", data));
        // Both threads get the test thread as their owner, so a failure in either one interrupts
        // the test thread.
        return new boolean[] {run(new WriteEditorThread(Thread.currentThread(), editor), holder.getEditorBatchToRead()),
                run(new WriteStorageThread(Thread.currentThread(), storage), holder.getStorageBatchToRead())};
    }

    @Test
    public void writesBatchesIntoEditorAndStorage() {
        editor.addObject("a", "old", "kept");
        editor.addObject("b");
        // b exists in the editor and has data, so every write is expected to succeed.
        boolean[] failed = write("b", "data of b");
        assertFalse(failed[0] || failed[1]);
        // On a, "old" is removed, "new" is added and "kept" is left alone. b gets x.
        assertEquals("[kept, new] [x]", editor.getTags("a") + " " + editor.getTags("b"));
        assertEquals("data data of b", storage.getPart("a", "P") + " " + storage.getPart("b", "P"));
    }

    @Test
    public void failingBatchReachesTheOwnerAndChangesNothing() {
        editor.addObject("a", "old");
        // An unknown editor object and null part data make each batch fail. The assertions below
        // expect a's changes in the same batches not to be applied.
        boolean[] failed = write("unknown", null);
        assertTrue(failed[0] && failed[1]);
        assertEquals("[old]", editor.getTags("a").toString());
        assertNull(storage.getPart("a", "P"));
    }
}
