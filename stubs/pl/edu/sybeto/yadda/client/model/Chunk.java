// Stand-in for the maker's client model library: a batch of catalog elements.
package pl.edu.sybeto.yadda.client.model;

import java.util.ArrayList;
import java.util.List;

public class Chunk {

    private final List<CatalogElement> items = new ArrayList<CatalogElement>();

    public Chunk() {
    }

    public Chunk(List<CatalogElement> items) {
        this.items.addAll(items);
    }

    public List<CatalogElement> getItems() {
        return items;
    }
}
