// Stand-in for the maker's service library: identifier of a stored object.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

public class YaddaObjectID implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;

    public YaddaObjectID(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    @Override
    public boolean equals(Object o) {
        return o instanceof YaddaObjectID && (id == null ? ((YaddaObjectID) o).id == null : id.equals(((YaddaObjectID) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
