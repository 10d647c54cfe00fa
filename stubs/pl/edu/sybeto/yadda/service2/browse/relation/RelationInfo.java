// Stand-in for the maker's browse service library: definition of a relation to create.
package pl.edu.sybeto.yadda.service2.browse.relation;

public class RelationInfo {
    private final String baseName;

    public RelationInfo(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseName() { return baseName; }
}
