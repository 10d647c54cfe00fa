// Stand-in for the maker's desklight model library: an identifier value of a class (ISSN, ISBN ...).
package pl.edu.sybeto.yadda.desklight.model;

public class Identifier {

    private final String identifierClassExtId;
    private final String value;

    public Identifier(String identifierClassExtId, String value) {
        this.identifierClassExtId = identifierClassExtId;
        this.value = value;
    }

    public String getIdentifierClassExtId() {
        return identifierClassExtId;
    }

    public String getValue() {
        return value;
    }
}
