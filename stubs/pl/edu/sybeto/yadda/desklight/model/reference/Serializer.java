// Stand-in for the maker's desklight model library: turns stored metadata text into model objects.
package pl.edu.sybeto.yadda.desklight.model.reference;

import pl.edu.sybeto.yadda.common.YaddaException;

public interface Serializer<T> {

    T toObject(String extId, String data) throws YaddaException;
}
