// Stand-in for the maker's category client: a category of a classification with its code.
package pl.edu.sybeto.yadda.client.category;

public class CategoryInfo {

    private final String extId;
    private final String classificationExtId;
    private final String code;

    public CategoryInfo(String extId, String classificationExtId, String code) {
        this.extId = extId;
        this.classificationExtId = classificationExtId;
        this.code = code;
    }

    public String getExtId() {
        return extId;
    }

    public String getClassificationExtId() {
        return classificationExtId;
    }

    public String getCode() {
        return code;
    }
}
