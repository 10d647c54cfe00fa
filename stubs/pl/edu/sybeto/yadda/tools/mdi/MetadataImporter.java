// Stand-in for the maker's metadata import service: keeps imported metadata and matches in memory.
package pl.edu.sybeto.yadda.tools.mdi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.client.model.Ancestors;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.Identifier;

public class MetadataImporter {

    private final Map<String, Element> elements = new LinkedHashMap<String, Element>();

    private final Map<String, Ancestors> ancestors = new HashMap<String, Ancestors>();

    private final Map<String, Set<String>> matches = new HashMap<String, Set<String>>();

    public void importDesklightMetadata(Element element, Ancestors elementAncestors) {
        elements.put(element.getExtId(), element);
        ancestors.put(element.getExtId(), elementAncestors);
    }

    /**
     * Records, under the element's ext id, the ext ids of the stored elements (other than itself)
     * that have the same name or share an identifier value with it.
     */
    public void matchDesklightMetadata(Element element, Ancestors elementAncestors) {
        Set<String> values = identifierValues(element);
        Set<String> found = new LinkedHashSet<String>();
        for (Element stored : elements.values()) {
            if (stored.getExtId().equals(element.getExtId())) {
                continue;
            }
            boolean sameName = !StringUtils.isBlank(element.getName()) && element.getName().equals(stored.getName());
            Set<String> shared = identifierValues(stored);
            shared.retainAll(values);
            if (sameName || !shared.isEmpty()) {
                found.add(stored.getExtId());
            }
        }
        matches.put(element.getExtId(), found);
    }

    public void cleanMetadata(String extId) {
        elements.remove(extId);
        ancestors.remove(extId);
        matches.remove(extId);
    }

    private static Set<String> identifierValues(Element element) {
        Set<String> values = new LinkedHashSet<String>();
        for (Identifier id : element.getIdentifiers()) {
            if (!StringUtils.isBlank(id.getValue())) {
                values.add(id.getValue());
            }
        }
        return values;
    }

    public Element getElement(String extId) {
        return elements.get(extId);
    }

    public Ancestors getAncestors(String extId) {
        return ancestors.get(extId);
    }

    public Set<String> getMatches(String extId) {
        return matches.get(extId);
    }
}
