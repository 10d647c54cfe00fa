/*
 * Collects two ordered batches for later reading: editor operations and storage operations. Editor
 * operations are coalesced as they arrive. A tag operation on the same object as the last queued
 * tag operation is folded into that entry instead of being appended, so a run of tag changes on
 * one object becomes one operation. Storage operations are appended as given. Both getters return
 * the live lists, so callers see and can change the holder's state.
 */
package pl.edu.sybeto.yadda.process.license.processor.holder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.yadda.service2.editor.EditorOperation;
import pl.edu.sybeto.yadda.service2.editor.TagOperation;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;

public class ComplexEditorStorageBatchHolder implements IDataHolder {

    private List<EditorOperation> editorBatch;
    private List<StorageOperation> storageBatch;

    
    /**
     * Starts with empty ArrayLists, because the put methods need lists that support add and set.
     */
    public ComplexEditorStorageBatchHolder() {
        this(new ArrayList<EditorOperation>(), new ArrayList<StorageOperation>());
    }
    
    /**
     * The given lists are kept by reference and must be mutable; the holder adds to them and
     * replaces entries in the editor list.
     */
    public ComplexEditorStorageBatchHolder(List<EditorOperation> editorBatch, List<StorageOperation> storageBatch) {
        this.editorBatch = editorBatch;
        this.storageBatch = storageBatch;
    }
    
    public List<EditorOperation> getEditorBatchToRead() {
        return editorBatch;
    }

    /**
     * Only the last queued operation is compared, so tag operations for objects A, B, A stay as
     * three entries.
     */
    public void putEditorOperation(EditorOperation op) {
        if (!editorBatch.isEmpty()) {
            if (shouldBeMerged(editorBatch.get(editorBatch.size()-1), op)) {
                // The last entry is replaced by the merged operation, so the batch size does not
                // grow.
                editorBatch.set(editorBatch.size()-1, mergeEditorOperation(editorBatch.get(editorBatch.size()-1), op));
            } else {
                editorBatch.add(op);    
            }
        } else {
            editorBatch.add(op);
        }
    }

    
    protected boolean shouldBeMerged(EditorOperation sourceOp, EditorOperation newOp) {
        if (sourceOp instanceof TagOperation && newOp instanceof TagOperation) {
            return (((TagOperation)sourceOp).getObject().equals(((TagOperation)newOp).getObject()));
        } else {
            return false;
        }
    }
    
    protected EditorOperation mergeEditorOperation(EditorOperation sourceOp, EditorOperation newOp) {
        if (sourceOp instanceof TagOperation && newOp instanceof TagOperation) {
            return mergeTagOperation((TagOperation)sourceOp, (TagOperation)newOp);
        } else {
            // putEditorOperation only calls this after shouldBeMerged returned true, which already
            // requires two TagOperations.
            throw new RuntimeException("only two TagOperation objects can be merged!");
        }
    }
    
    /**
     * The later operation wins: a tag it adds is no longer removed by the earlier one, and a tag
     * it removes is no longer added.
     */
    protected TagOperation mergeTagOperation(TagOperation sourceOp, TagOperation newOp) {
        // Example: earlier adds [a,b] and removes [c], later adds [c] and removes [b]; adds become
        // [a] plus [c] = [a,c], removes become [c] minus [c] plus [b] = [b]. The object is taken
        // from the earlier operation, and shouldBeMerged has already checked that the two are
        // equal.
        return new TagOperation(sourceOp.getObject(), mergeTags(withoutTags(sourceOp.getTagsToAdd(), newOp.getTagsToRemove()), newOp.getTagsToAdd()), mergeTags(withoutTags(sourceOp.getTagsToRemove(), newOp.getTagsToAdd()), newOp.getTagsToRemove()));
    }
    
    /**
     * A null on either side returns the tags array unchanged. removeAll drops every occurrence of
     * each dropped tag.
     */
    private static String[] withoutTags(String[] tags, String[] dropped) {
        if (tags == null || dropped == null) {
            return tags;
        }
        List<String> kept = new ArrayList<String>(Arrays.asList(tags));
        kept.removeAll(Arrays.asList(dropped));
        return kept.toArray(new String[kept.size()]);
    }
    
    /**
     * Concatenates without removing duplicates; if one side is null, the other array itself is
     * returned rather than a copy.
     */
    protected String[] mergeTags(String[] tags1, String[] tags2) {
        if (tags1 == null) {
            return tags2;
        }
        if (tags2 == null) {
            return tags1;
        }
        String[] result = new String[tags1.length + tags2.length];
        for (int i = 0; i < tags1.length; i++) {
            result[i] = tags1[i];
        }
        for (int i = 0; i < tags2.length; i++) {
            result[tags1.length + i] = tags2[i];
        }
        return result;
    }
    
    
    
    public List<StorageOperation> getStorageBatchToRead() {
        return storageBatch;
    }

    /**
     * Storage operations are never merged; each call appends one entry.
     */
    public void putStorageOperation(StorageOperation op) {
        storageBatch.add(op);
    }
    public void putAllStorageOperation(Collection<StorageOperation> ops) {
        storageBatch.addAll(ops);
    }
    
}
