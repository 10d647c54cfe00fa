/*
 * Maps one Contributor to its search form: name, role, id, first and last names and personality
 * type come from the ContributorInfo that ContributorUtils derives with the author parser, while
 * affiliations are read directly from the contributor.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfo;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorUtils;
import pl.edu.sybeto.yadda.desklight.model.Affiliation;
import pl.edu.sybeto.yadda.desklight.model.AttributeNode;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.tools.content.IAuthorParser;

/**
 * Converter from {@link Contributor} to {@link SElementContributor}.
 */
public class SElementContributorConverter {
    /**
     * Main conversion method
     * 
     * @param authorParser
     *            parser for authors (necessary for author related data)
     * @param contributor
     *            contributor to be converted
     * @return converted contributor
     */
    public static SElementContributor convertContributor(Contributor contributor, IAuthorParser authorParser) {
        ContributorInfo contributorInfo = ContributorUtils.prepareContributorInfo(contributor, authorParser);

        SElementContributor scont = new SElementContributor();
        scont.setName(contributorInfo.getText());
        scont.setRole(contributorInfo.getRole());
        // The contributor id is the info's md5 value.
        scont.setContributorId(contributorInfo.getMd5());
        scont.setFirstName(contributorInfo.getFirstName());
        scont.setLastName(contributorInfo.getLastName());
        scont.setPersonalityType(contributorInfo.getPersonalityType());

        // Each "text" attribute of every affiliation becomes a separate affiliation entry;
        // affiliations without one add nothing.
        for (Affiliation aff : contributor.getAffiliations()) {
            for (AttributeNode attr : aff.getAttributes("text")) {
                scont.addAffiliation(attr.getValue());
            }
        }
        return scont;
    }
}
