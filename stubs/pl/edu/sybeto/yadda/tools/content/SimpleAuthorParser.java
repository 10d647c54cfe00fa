// Stand-in for the maker's author parser service: reads "Last, First" and "First Last".
package pl.edu.sybeto.yadda.tools.content;

import org.apache.commons.lang.StringUtils;

public class SimpleAuthorParser implements IAuthorParser {

    public String[] parseAuthor(String text) {
        String t = StringUtils.trimToNull(text);
        if (t == null) {
            return new String[] { null, null };
        }
        int comma = t.indexOf(',');
        if (comma >= 0) {
            return new String[] { StringUtils.trimToNull(t.substring(comma + 1)),
                    StringUtils.trimToNull(t.substring(0, comma)) };
        }
        int space = t.lastIndexOf(' ');
        if (space < 0) {
            return new String[] { null, t };
        }
        return new String[] { t.substring(0, space).trim(), t.substring(space + 1) };
    }
}
