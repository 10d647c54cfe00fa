// Stand-in for the maker's repository model: a text in a language.
package pl.edu.sybeto.yadda.repo.model;

public class LocalizedText {

    private final String text;
    private final String language;

    public LocalizedText(String text, String language) {
        this.text = text;
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }
}
