// Stand-in for the maker's editor service library: adds and removes tags of one object.
package pl.edu.sybeto.yadda.service2.editor;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;

public class TagOperation extends EditorOperation {
    private static final long serialVersionUID = 1L;
    private final YaddaObjectID object;
    private final String[] tagsToAdd;
    private final String[] tagsToRemove;

    public TagOperation(YaddaObjectID object, String[] tagsToAdd, String[] tagsToRemove) {
        this.object = object;
        this.tagsToAdd = tagsToAdd;
        this.tagsToRemove = tagsToRemove;
    }

    public YaddaObjectID getObject() { return object; }
    public String[] getTagsToAdd() { return tagsToAdd; }
    public String[] getTagsToRemove() { return tagsToRemove; }
}
