// Stand-in for the maker's desklight model library: a text in a language.
package pl.edu.sybeto.yadda.desklight.model;

public class LocalizedString {

    private final String text;
    private final String language;

    public LocalizedString(String text, String language) {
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
