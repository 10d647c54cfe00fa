// Stand-in for the maker's desklight model library: an author or other contributor, ordered by position.
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.client.model.IContributor;

public class Contributor implements IContributor, Comparable<Contributor> {

    public enum ContributorType {
        PERSON, INSTITUTION
    }

    private final String text;
    private final String role;
    private final ContributorType personalityType;
    private int position;
    private final List<Affiliation> affiliations = new ArrayList<Affiliation>();

    public Contributor(String text, String role, ContributorType personalityType) {
        this.text = text;
        this.role = role;
        this.personalityType = personalityType;
    }

    public String getText() {
        return text;
    }

    public String getRole() {
        return role;
    }

    public ContributorType getPersonalityType() {
        return personalityType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Contributor addAffiliation(Affiliation affiliation) {
        affiliations.add(affiliation);
        return this;
    }

    public List<Affiliation> getAffiliations() {
        return affiliations;
    }

    public int compareTo(Contributor o) {
        return position < o.position ? -1 : (position == o.position ? 0 : 1);
    }
}
