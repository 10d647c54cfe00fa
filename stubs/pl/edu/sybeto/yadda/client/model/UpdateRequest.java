// Stand-in for the maker's client model library: a request to rebuild the metadata of one object.
package pl.edu.sybeto.yadda.client.model;

public class UpdateRequest {

    private final String id;

    public UpdateRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
