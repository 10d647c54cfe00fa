// Stand-in for the maker's similarity service library: document of the similarity index.
package pl.edu.sybeto.yadda.service2.similarity;

import java.util.ArrayList;
import java.util.List;

public class SimilarityDocument {
    private String id;
    private String name;
    private String text;
    private List<String> authors = new ArrayList<String>();
    private String category;
    private String language;
    private List<String> licenses = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public List<String> getAuthors() { return authors; }
    public void setAuthors(List<String> authors) { this.authors = authors; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public List<String> getLicenses() { return licenses; }
    public void setLicenses(List<String> licenses) { this.licenses = licenses; }
    public List<String> getValues() { return values; }
    public void setValues(List<String> values) { this.values = values; }
}
