// Stand-in for the maker's editor service library: the editor and its execution modes.
package pl.edu.sybeto.yadda.service2.editor;

public interface IEditor {
    enum EXECUTION_MODE { TRANSACTIONAL }
}
