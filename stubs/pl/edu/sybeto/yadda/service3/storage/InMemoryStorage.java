// Stand-in for the maker's storage service: object parts kept in memory.
package pl.edu.sybeto.yadda.service3.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.storage.IStorage;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;

public class InMemoryStorage implements IStorageFacade2 {

    private Map<String, Map<String, String>> objects = new HashMap<String, Map<String, String>>();

    public synchronized String getPart(String extId, String partType) {
        Map<String, String> parts = objects.get(extId);
        return parts == null ? null : parts.get(partType);
    }

    /**
     * Applies every operation (data writes the part, null data removes it) or, when one fails
     * (removing a part the object lacks), none.
     */
    public synchronized void batch(List<StorageOperation> operations, IStorage.EXECUTION_MODE mode) throws ServiceException {
        Map<String, Map<String, String>> work = new HashMap<String, Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> e : objects.entrySet()) {
            work.put(e.getKey(), new LinkedHashMap<String, String>(e.getValue()));
        }
        for (StorageOperation op : operations) {
            String extId = op.getObject().getId();
            if (!work.containsKey(extId)) {
                work.put(extId, new LinkedHashMap<String, String>());
            }
            Map<String, String> parts = work.get(extId);
            if (op.getData() != null) {
                parts.put(op.getPartType(), op.getData());
            } else if (parts.remove(op.getPartType()) == null) {
                throw new ServiceException("Object " + extId + " has no part " + op.getPartType());
            }
        }
        objects = work;
    }
}
