/*
 * Checks how ComplexEditorStorageBatchHolder folds the TagOperations queued by putEditorOperation
 * before getEditorBatchToRead hands them out. Operations on the same object merge only while they
 * follow one another; an operation on another object ends the run. Within a run, the tags to add
 * are concatenated, and for a tag in both arrays the later operation decides.
 */
package pl.edu.sybeto.yadda.process.license.processor.holder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.editor.EditorOperation;
import pl.edu.sybeto.yadda.service2.editor.TagOperation;

public class ComplexEditorStorageBatchHolderTest {

    private static TagOperation op(String id, String[] add, String[] remove) {
        return new TagOperation(new YaddaObjectID(id), add, remove);
    }

    @Test
    public void foldsOnlyConsecutiveTagOperationsOnOneObject() {
        ComplexEditorStorageBatchHolder holder = new ComplexEditorStorageBatchHolder();
        holder.putEditorOperation(op("a", new String[] {"t1"}, null));
        holder.putEditorOperation(op("a", new String[] {"t1", "t2"}, new String[] {"r"}));
        // The operation on b breaks the run for a, so the later a operation stays separate and the
        // batch holds three.
        holder.putEditorOperation(op("b", null, null));
        holder.putEditorOperation(op("a", new String[] {"t3"}, null));
        List<EditorOperation> batch = holder.getEditorBatchToRead();
        assertEquals(3, batch.size());
        TagOperation folded = (TagOperation) batch.get(0);
        assertEquals("a", folded.getObject().getId());
        // Adds are concatenated without removing duplicates, so t1 appears twice.
        assertArrayEquals(new String[] {"t1", "t1", "t2"}, folded.getTagsToAdd());
        assertArrayEquals(new String[] {"r"}, folded.getTagsToRemove());
        assertEquals("b", ((TagOperation) batch.get(1)).getObject().getId());
        assertArrayEquals(new String[] {"t3"}, ((TagOperation) batch.get(2)).getTagsToAdd());
    }

    @Test
    public void laterTagOperationOnOneObjectWins() {
        ComplexEditorStorageBatchHolder holder = new ComplexEditorStorageBatchHolder();
        // Trace: t1 is added, then removed, then added again, so it ends up in the add array only.
        // t2 is added, then removed, so it ends up in the remove array only.
        holder.putEditorOperation(op("a", new String[] {"t1", "t2"}, null));
        holder.putEditorOperation(op("a", null, new String[] {"t1"}));
        holder.putEditorOperation(op("a", new String[] {"t1"}, new String[] {"t2"}));
        TagOperation folded = (TagOperation) holder.getEditorBatchToRead().get(0);
        assertArrayEquals(new String[] {"t1"}, folded.getTagsToAdd());
        assertArrayEquals(new String[] {"t2"}, folded.getTagsToRemove());
    }
}
