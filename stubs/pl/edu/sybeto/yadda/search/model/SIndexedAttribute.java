// Stand-in for the maker's search model library: an element attribute copied into the index.
package pl.edu.sybeto.yadda.search.model;

public class SIndexedAttribute extends SInfo {
    private final String key;
    private final String value;

    public SIndexedAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public InfoType getType() { return InfoType.INDEXED_ATTRIBUTE; }
    public String getKey() { return key; }
    public String getValue() { return value; }
}
