// Stand-in for the maker's client utilities: prepares contributor infos with a fixed author parser.
package pl.edu.sybeto.yadda.client.utils.contributor;

import pl.edu.sybeto.yadda.client.model.IContributor;
import pl.edu.sybeto.yadda.tools.content.IAuthorParser;

public class ContributorInfoBuilder implements IAuthorParser {

    private final IAuthorParser authorParser;

    public ContributorInfoBuilder(IAuthorParser authorParser) {
        this.authorParser = authorParser;
    }

    public ContributorInfo prepareContributorInfo(IContributor contributor) {
        return ContributorUtils.prepareContributorInfo(contributor, authorParser);
    }

    public String[] parseAuthor(String text) {
        return authorParser.parseAuthor(text);
    }
}
