// Stand-in for the maker's client model library: a request to store an object's processing status.
package pl.edu.sybeto.yadda.client.model;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;

public class WriteStatusRequest implements IProcessedElement {

    private final YaddaObjectID id;

    private final MetaStatus status;

    public WriteStatusRequest(YaddaObjectID id, MetaStatus status) {
        this.id = id;
        this.status = status;
    }

    public YaddaObjectID getId() {
        return id;
    }

    public MetaStatus getStatus() {
        return status;
    }
}
