// Stand-in for the maker's editor service library: one change to a catalog object.
package pl.edu.sybeto.yadda.service2.editor;

import java.io.Serializable;

public abstract class EditorOperation implements Serializable {
    private static final long serialVersionUID = 1L;
}
