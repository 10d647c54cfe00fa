// Stand-in for the maker's search model library: a contributor of a search element.
package pl.edu.sybeto.yadda.search.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SElementContributor {
    private String name;
    private String role;
    private String contributorId;
    private String firstName;
    private String lastName;
    private String personalityType;
    private List<String> affiliations = new ArrayList<String>();

    public boolean isEmpty() {
        return StringUtils.isBlank(name);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getContributorId() { return contributorId; }
    public void setContributorId(String contributorId) { this.contributorId = contributorId; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getPersonalityType() { return personalityType; }
    public void setPersonalityType(String personalityType) { this.personalityType = personalityType; }
    public List<String> getAffiliations() { return affiliations; }
    public void addAffiliation(String affiliation) { affiliations.add(affiliation); }
}
