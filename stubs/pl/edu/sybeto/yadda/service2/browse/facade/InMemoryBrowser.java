// Stand-in for the maker's browse service: relations kept by name in memory.
package pl.edu.sybeto.yadda.service2.browse.facade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;

public class InMemoryBrowser implements IBrowserFacade {

    private final Map<String, Relation> relations = new LinkedHashMap<String, Relation>();

    public synchronized Relation relation(String name) {
        return relations.get(name);
    }

    public synchronized boolean hasRelation(String name) {
        return relations.containsKey(name);
    }

    /** A new relation, not yet ready, replacing one of the same name. */
    public synchronized void createRelation(RelationInfo info) {
        relations.put(info.getBaseName(), new Relation(info.getBaseName()));
    }

    public synchronized void dropRelation(String name) {
        relations.remove(name);
    }

    public synchronized List<Relation> getRelations() {
        return new ArrayList<Relation>(relations.values());
    }
}
