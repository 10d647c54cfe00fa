// Stand-in for the maker's client model library: an element's ancestors per hierarchy.
package pl.edu.sybeto.yadda.client.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Ancestors {

    private final Map<String, List<Ancestor>> hierarchies = new LinkedHashMap<String, List<Ancestor>>();

    public void setAncestorsOfHierarchy(String hierarchy, List<Ancestor> ancestors) {
        hierarchies.put(hierarchy, ancestors);
    }

    public List<Ancestor> getAncestorsOfHierarchy(String hierarchy) {
        return hierarchies.get(hierarchy);
    }

    public Set<String> getHierarchies() {
        return hierarchies.keySet();
    }

    public boolean hasRemoteContent() {
        for (List<Ancestor> ancestors : hierarchies.values()) {
            if (ancestors != null) {
                for (Ancestor ancestor : ancestors) {
                    if (ancestor.hasRemoteContent()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
