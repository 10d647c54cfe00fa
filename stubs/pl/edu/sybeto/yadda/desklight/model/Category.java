// Stand-in for the maker's desklight model library: a category of a classification.
package pl.edu.sybeto.yadda.desklight.model;

public class Category {

    private final String categoryClassExtId;
    private final String code;

    public Category(String categoryClassExtId, String code) {
        this.categoryClassExtId = categoryClassExtId;
        this.code = code;
    }

    public String getCategoryClassExtId() {
        return categoryClassExtId;
    }

    public String getCode() {
        return code;
    }
}
