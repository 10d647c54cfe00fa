// Stand-in for the maker's search model library: a classification code of a search element.
package pl.edu.sybeto.yadda.search.model;

public class SCategory {
    private final String classificationExtId;
    private final String code;

    public SCategory(String classificationExtId, String code) {
        this.classificationExtId = classificationExtId;
        this.code = code;
    }

    public String getClassificationExtId() { return classificationExtId; }
    public String getCode() { return code; }
}
