// Stand-in for the maker's categorization service library: document to classify.
package pl.edu.sybeto.yadda.service2.categorization;

public class CDocument {
    private String id;
    private String text;
    private String language;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
}
