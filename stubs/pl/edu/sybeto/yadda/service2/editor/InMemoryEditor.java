// Stand-in for the maker's editor service: tags of known objects kept in memory.
package pl.edu.sybeto.yadda.service2.editor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class InMemoryEditor implements IEditorFacade<String> {

    private Map<String, Set<String>> tags = new HashMap<String, Set<String>>();

    /** Makes the object known to the editor, with its current tags. */
    public synchronized void addObject(String extId, String... objectTags) {
        tags.put(extId, new TreeSet<String>(Arrays.asList(objectTags)));
    }

    public synchronized Set<String> getTags(String extId) {
        Set<String> t = tags.get(extId);
        return t == null ? null : Collections.unmodifiableSet(new TreeSet<String>(t));
    }

    /** Applies every operation or, when one fails (not a tag operation, unknown object), none. */
    public synchronized void batch(List<EditorOperation> operations, IEditor.EXECUTION_MODE mode) throws ServiceException {
        Map<String, Set<String>> work = new HashMap<String, Set<String>>();
        for (Map.Entry<String, Set<String>> e : tags.entrySet()) {
            work.put(e.getKey(), new TreeSet<String>(e.getValue()));
        }
        for (EditorOperation op : operations) {
            if (!(op instanceof TagOperation)) {
                throw new ServiceException("Unsupported editor operation " + op.getClass().getName());
            }
            TagOperation tagOp = (TagOperation) op;
            Set<String> objectTags = work.get(tagOp.getObject().getId());
            if (objectTags == null) {
                throw new ServiceException("Unknown object " + tagOp.getObject());
            }
            if (tagOp.getTagsToAdd() != null) {
                objectTags.addAll(Arrays.asList(tagOp.getTagsToAdd()));
            }
            if (tagOp.getTagsToRemove() != null) {
                objectTags.removeAll(Arrays.asList(tagOp.getTagsToRemove()));
            }
        }
        tags = work;
    }
}
