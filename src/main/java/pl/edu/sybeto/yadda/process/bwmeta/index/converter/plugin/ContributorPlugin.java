/*
 * For each contributor of an ancestor, builds a ContributorInfo with the injected builder and,
 * unless that info is empty, copies its text, role, id, first and last names and personality type
 * into a new SElementContributor. That contributor is added to the element's inherited
 * contributors, not its own ones.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.IContributor;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfo;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;

/**
 * Add information about contributors to an indexed element. 
 */

public class ContributorPlugin implements AncestorPlugin {
    
    
    /**
     * Supplied once through the constructor and shared by every process call.
     */
    private final ContributorInfoBuilder contributorInfoBuilder;
    

    @Override
    public void process(SElement sel, Ancestor ancestor) {
        
        for (IContributor contributor: ancestor.getContributors()) {
            
            ContributorInfo contributorInfo = contributorInfoBuilder.prepareContributorInfo(contributor);
            // Empty infos are skipped, so an ancestor whose contributors all yield empty infos
            // adds nothing to the element.
            if (!contributorInfo.isEmpty()) {
                SElementContributor scont = new SElementContributor();
                scont.setName(contributorInfo.getText());
                scont.setRole(contributorInfo.getRole());
                // The contributor id is the info's getMd5 value, not an id read directly from the
                // contributor.
                scont.setContributorId(contributorInfo.getMd5());
                scont.setFirstName(contributorInfo.getFirstName());
                scont.setLastName(contributorInfo.getLastName());
                scont.setPersonalityType(contributorInfo.getPersonalityType());
                sel.addInheritedContributor(scont);
            }
        }
    }
    

    public ContributorPlugin(ContributorInfoBuilder contributorInfoBuilder) {
        this.contributorInfoBuilder = contributorInfoBuilder;
    }
}
