// Stand-in for the maker's service library: failure of a catalog call.
package pl.edu.sybeto.yadda.service2.catalog;

import pl.edu.sybeto.yadda.common.YaddaException;

public class CatalogException extends YaddaException {
    private static final long serialVersionUID = 1L;

    public CatalogException(String message) {
        super(message);
    }
}
