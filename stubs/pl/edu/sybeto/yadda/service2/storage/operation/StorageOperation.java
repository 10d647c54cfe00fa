// Stand-in for the maker's storage service library: writes (or, with null data, removes) one part of one object.
package pl.edu.sybeto.yadda.service2.storage.operation;

import java.io.Serializable;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;

public class StorageOperation implements Serializable {
    private static final long serialVersionUID = 1L;
    private final YaddaObjectID object;
    private final String partType;
    private final String data;

    public StorageOperation(YaddaObjectID object, String partType, String data) {
        this.object = object;
        this.partType = partType;
        this.data = data;
    }

    public YaddaObjectID getObject() { return object; }
    public String getPartType() { return partType; }
    public String getData() { return data; }
}
