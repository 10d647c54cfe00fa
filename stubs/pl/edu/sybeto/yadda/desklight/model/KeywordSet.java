// Stand-in for the maker's desklight model library: keywords in one language.
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeywordSet {

    private final String language;
    private final List<String> words = new ArrayList<String>();

    public KeywordSet(String language, String... words) {
        this.language = language;
        this.words.addAll(Arrays.asList(words));
    }

    public String getLanguage() {
        return language;
    }

    public List<String> getWords() {
        return words;
    }
}
