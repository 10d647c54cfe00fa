// Stand-in for the maker's index service: known index names and how often each was optimized.
package pl.edu.sybeto.yadda.service2.index;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class InMemoryIndexManager implements IIndexManagerFacade {

    private final Map<String, Integer> optimizations = new LinkedHashMap<String, Integer>();

    public InMemoryIndexManager(String... indexNames) {
        for (String name : indexNames) {
            optimizations.put(name, 0);
        }
    }

    public synchronized void optimize(String indexName) throws ServiceException {
        if (!optimizations.containsKey(indexName)) {
            throw new ServiceException("Unknown index " + indexName);
        }
        optimizations.put(indexName, optimizations.get(indexName) + 1);
    }

    public synchronized int getOptimizationCount(String indexName) {
        Integer count = optimizations.get(indexName);
        return count == null ? 0 : count;
    }
}
