// Stand-in for the maker's desklight model library: a contributor's affiliation, held as attributes.
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

public class Affiliation {

    private final List<AttributeNode> attributes = new ArrayList<AttributeNode>();

    public Affiliation() {
    }

    /** An affiliation with one "text" attribute. */
    public Affiliation(String text) {
        addAttribute("text", text);
    }

    public void addAttribute(String key, String value) {
        attributes.add(new AttributeNode(key, value));
    }

    public List<AttributeNode> getAttributes() {
        return attributes;
    }

    public List<AttributeNode> getAttributes(String key) {
        return Element.withKey(attributes, key);
    }
}
