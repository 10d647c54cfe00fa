// Stand-in for the maker's desklight model library: a key-value attribute.
package pl.edu.sybeto.yadda.desklight.model;

public class AttributeNode {

    private final String key;
    private final String value;

    public AttributeNode(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
