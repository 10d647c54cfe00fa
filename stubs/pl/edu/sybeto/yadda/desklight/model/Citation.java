// Stand-in for the maker's desklight model library: a cited reference.
package pl.edu.sybeto.yadda.desklight.model;

public class Citation {

    private final String text;

    public Citation(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
