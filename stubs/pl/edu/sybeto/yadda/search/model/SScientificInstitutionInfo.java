// Stand-in for the maker's search model library: the scientific institution of a work.
package pl.edu.sybeto.yadda.search.model;

public class SScientificInstitutionInfo extends SInfo {
    private String institutionExtId;
    private String institutionName;

    public InfoType getType() { return InfoType.SCIENTIFIC_INSTITUTION; }
    public String getInstitutionExtId() { return institutionExtId; }
    public void setInstitutionExtId(String institutionExtId) { this.institutionExtId = institutionExtId; }
    public String getInstitutionName() { return institutionName; }
    public void setInstitutionName(String institutionName) { this.institutionName = institutionName; }
}
