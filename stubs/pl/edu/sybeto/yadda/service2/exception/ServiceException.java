// Stand-in for the maker's service library: failure of a service call.
package pl.edu.sybeto.yadda.service2.exception;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
