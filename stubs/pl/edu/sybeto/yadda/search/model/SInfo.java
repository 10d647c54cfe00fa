// Stand-in for the maker's search model library: typed extra information of a search element.
package pl.edu.sybeto.yadda.search.model;

public abstract class SInfo {
    public enum InfoType { JOURNAL_DESCENDANT, BOOK, SCIENTIFIC_ENTITY, SCIENTIFIC_INSTITUTION, INDEXED_ATTRIBUTE }

    public abstract InfoType getType();
}
