/*
 * Checked exception thrown by a license module's process method, wrapping the underlying cause.
 */
package pl.edu.sybeto.yadda.process.license.processor;

public class LicenseProcessorException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseProcessorException(Throwable cause) {
        super(cause);
    }
}
