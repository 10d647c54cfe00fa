// Stand-in for the maker's client utilities: a contributor prepared for indexing.
package pl.edu.sybeto.yadda.client.utils.contributor;

import org.apache.commons.lang.StringUtils;

public class ContributorInfo {

    private String text;
    private String role;
    private String md5;
    private String firstName;
    private String lastName;
    private String personalityType;

    public boolean isEmpty() {
        return StringUtils.isBlank(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPersonalityType() {
        return personalityType;
    }

    public void setPersonalityType(String personalityType) {
        this.personalityType = personalityType;
    }
}
