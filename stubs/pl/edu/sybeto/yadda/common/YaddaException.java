// Stand-in for the maker's common library: base checked exception.
package pl.edu.sybeto.yadda.common;

public class YaddaException extends Exception {

    private static final long serialVersionUID = 1L;

    public YaddaException(String message) {
        super(message);
    }

    public YaddaException(String message, Throwable cause) {
        super(message, cause);
    }

    public YaddaException(Throwable cause) {
        super(cause);
    }
}
