// Stand-in for the maker's titlegroup parser library: a file that cannot be parsed.
package pl.edu.sybeto.yadda.elsevier.parser;

public class ParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParserException(String message) {
        super(message);
    }

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
