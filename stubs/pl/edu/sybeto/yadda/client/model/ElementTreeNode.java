// Stand-in for the maker's client model library: a child link of a catalog element.
package pl.edu.sybeto.yadda.client.model;

public class ElementTreeNode {

    private final String elementExtId;

    public ElementTreeNode(String elementExtId) {
        this.elementExtId = elementExtId;
    }

    public String getElementExtId() {
        return elementExtId;
    }
}
