// Stand-in for the maker's desklight model library: an element's level in one hierarchy.
package pl.edu.sybeto.yadda.desklight.model;

public class ElementLevel {

    private final String hierarchyExtId;
    private final String levelExtId;

    public ElementLevel(String hierarchyExtId, String levelExtId) {
        this.hierarchyExtId = hierarchyExtId;
        this.levelExtId = levelExtId;
    }

    public String getHierarchyExtId() {
        return hierarchyExtId;
    }

    public String getLevelExtId() {
        return levelExtId;
    }
}
