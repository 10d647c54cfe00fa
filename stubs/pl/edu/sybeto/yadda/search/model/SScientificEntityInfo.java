// Stand-in for the maker's search model library: the scientific entity of a work.
package pl.edu.sybeto.yadda.search.model;

public class SScientificEntityInfo extends SInfo {
    private String entityExtId;
    private String entityName;

    public InfoType getType() { return InfoType.SCIENTIFIC_ENTITY; }
    public String getEntityExtId() { return entityExtId; }
    public void setEntityExtId(String entityExtId) { this.entityExtId = entityExtId; }
    public String getEntityName() { return entityName; }
    public void setEntityName(String entityName) { this.entityName = entityName; }
}
