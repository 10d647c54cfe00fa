// Stand-in for the maker's editor service library: applies editor operations.
package pl.edu.sybeto.yadda.service2.editor;

import java.util.List;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public interface IEditorFacade<T> {
    void batch(List<EditorOperation> operations, IEditor.EXECUTION_MODE mode) throws ServiceException;
}
