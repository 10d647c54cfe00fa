// Stand-in for the maker's content tools: splits a person's name text into its parts.
package pl.edu.sybeto.yadda.tools.content;

public interface IAuthorParser {

    /**
     * Splits a person's text into {first name, last name}; a part not found is null.
     */
    String[] parseAuthor(String text);
}
