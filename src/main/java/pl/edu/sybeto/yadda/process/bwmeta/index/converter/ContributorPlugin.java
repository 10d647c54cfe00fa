/*
 * Copies an ancestor's contributors onto the search element as inherited contributors. Each
 * contributor is turned into a ContributorInfo by the injected builder, empty results are dropped,
 * and the rest are mapped field by field into new SElementContributor objects.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.IContributor;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfo;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;

/**
 * Fills the contributors information.
 */
class ContributorPlugin implements AncestorPlugin {

    private final static Logger log = LoggerFactory.getLogger(ContributorPlugin.class);

    private final ContributorInfoBuilder contributorInfoBuilder;

    /**
     * The builder is supplied from outside and reused for every contributor of every ancestor this
     * plugin processes.
     */
    public ContributorPlugin(ContributorInfoBuilder contributorInfoBuilder) {
        super();
        this.contributorInfoBuilder = contributorInfoBuilder;
    }

    @Override
    public void process(SElement output, Ancestor ancestor) {

        for (IContributor contributor : ancestor.getContributors()) {
            ContributorInfo contributorInfo = contributorInfoBuilder.prepareContributorInfo(contributor);
            // Contributors for which the builder yields an empty info are skipped, so no blank
            // entry reaches the output.
            if (!contributorInfo.isEmpty()) {
                SElementContributor scont = new SElementContributor();
                scont.setName(contributorInfo.getText());
                scont.setRole(contributorInfo.getRole());
                // The info's MD5 value serves as the contributor id.
                scont.setContributorId(contributorInfo.getMd5());
                scont.setFirstName(contributorInfo.getFirstName());
                scont.setLastName(contributorInfo.getLastName());
                scont.setPersonalityType(contributorInfo.getPersonalityType());
                output.addInheritedContributor(scont);
            }
        }
    }
}
