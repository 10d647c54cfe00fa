// Stand-in for the maker's service library: read access to catalog object parts.
package pl.edu.sybeto.yadda.service2.catalog;

import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

public interface ICatalogFacade<T> {
    /** The part of that type (version null = current), null when the object lacks it. */
    CatalogObjectPart<T> getPart(YaddaObjectID id, String partType, String version) throws CatalogException;
}
