// Stand-in for the maker's search model library: element as handed to the search index.
package pl.edu.sybeto.yadda.search.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SElement {
    private String extId;
    private Set<String> levels = new HashSet<String>();
    private List<String> languages = new ArrayList<String>();
    private String defaultName;
    private String[] otherNames;
    private String defaultDescription;
    private String[] otherDescriptions;
    private List<String> fulltexts = new ArrayList<String>();
    private List<SInfo> infos = new ArrayList<SInfo>();
    private String[] licenses;
    private boolean content;
    private List<String> contentLicenses = new ArrayList<String>();
    private boolean remoteContent;
    private String[] tags;
    private String isbn;
    private List<String> issns = new ArrayList<String>();
    private String[] ids;
    private String[] keywords;
    private List<String> references = new ArrayList<String>();
    private List<String> conferences = new ArrayList<String>();
    private List<SCategory> categories = new ArrayList<SCategory>();
    private SElementContributor[] persons;
    private SElementContributor[] otherContributors;
    private List<SElementContributor> inheritedContributors = new ArrayList<SElementContributor>();
    private SDate publishDate;
    private List<String> ancestorNames = new ArrayList<String>();
    private String[] serializedAuthors;
    private String[] serializedCoauthors;

    /** Persons, other contributors, then inherited contributors whose role is "author". */
    public SElementContributor[] getAuthors() {
        return byRole("author");
    }

    /** Persons, other contributors, then inherited contributors whose role is "coauthor". */
    public SElementContributor[] getCoauthors() {
        return byRole("coauthor");
    }

    private SElementContributor[] byRole(String role) {
        List<SElementContributor> all = new ArrayList<SElementContributor>();
        if (persons != null) {
            for (SElementContributor c : persons) all.add(c);
        }
        if (otherContributors != null) {
            for (SElementContributor c : otherContributors) all.add(c);
        }
        all.addAll(inheritedContributors);
        List<SElementContributor> result = new ArrayList<SElementContributor>();
        for (SElementContributor c : all) {
            if (role.equals(c.getRole())) result.add(c);
        }
        return result.toArray(new SElementContributor[result.size()]);
    }

    public String getExtId() { return extId; }
    public void setExtId(String extId) { this.extId = extId; }
    public Set<String> getLevels() { return levels; }
    public void setLevels(Set<String> levels) { this.levels = levels; }
    public List<String> getLanguages() { return languages; }
    public void addLanguage(String language) { languages.add(language); }
    public String getDefaultName() { return defaultName; }
    public void setDefaultName(String defaultName) { this.defaultName = defaultName; }
    public String[] getOtherNames() { return otherNames; }
    public void setOtherNames(String[] otherNames) { this.otherNames = otherNames; }
    public String getDefaultDescription() { return defaultDescription; }
    public void setDefaultDescription(String defaultDescription) { this.defaultDescription = defaultDescription; }
    public String[] getOtherDescriptions() { return otherDescriptions; }
    public void setOtherDescsriptions(String[] otherDescriptions) { this.otherDescriptions = otherDescriptions; }
    public List<String> getFulltexts() { return fulltexts; }
    public void addFulltext(String fulltext) { fulltexts.add(fulltext); }
    public SInfo[] getInfos() { return infos.toArray(new SInfo[infos.size()]); }
    public void addInfo(SInfo info) { infos.add(info); }
    public String[] getLicenses() { return licenses; }
    public void setLicenses(String[] licenses) { this.licenses = licenses; }
    public boolean isHasContent() { return content; }
    public void hasContent(boolean content) { this.content = content; }
    public List<String> getContentLicenses() { return contentLicenses; }
    public void addContentLicense(String license) { contentLicenses.add(license); }
    public boolean isRemoteContent() { return remoteContent; }
    public void setRemoteContent(boolean remoteContent) { this.remoteContent = remoteContent; }
    public String[] getTags() { return tags; }
    public void setTags(String[] tags) { this.tags = tags; }
    public String getIsbn() { return isbn; }
    public void setIsbn(String isbn) { this.isbn = isbn; }
    public List<String> getIssns() { return issns; }
    /** A null ISSN (an identifier the ancestor lacks) is not added. */
    public void addIssn(String issn) { if (issn != null) issns.add(issn); }
    public String[] getIds() { return ids; }
    public void setIds(String[] ids) { this.ids = ids; }
    public String[] getKeywords() { return keywords; }
    public void setKeywords(String[] keywords) { this.keywords = keywords; }
    public List<String> getReferences() { return references; }
    public void addReference(String reference) { references.add(reference); }
    public List<String> getConferences() { return conferences; }
    public void addConference(String conference) { conferences.add(conference); }
    public List<SCategory> getCategories() { return categories; }
    public void addCategory(SCategory category) { categories.add(category); }
    public SElementContributor[] getPersons() { return persons; }
    public void setPersons(SElementContributor[] persons) { this.persons = persons; }
    public SElementContributor[] getOtherContributors() { return otherContributors; }
    public void setOtherContributors(SElementContributor[] otherContributors) { this.otherContributors = otherContributors; }
    public List<SElementContributor> getInheritedContributors() { return inheritedContributors; }
    public void addInheritedContributor(SElementContributor c) { inheritedContributors.add(c); }
    public SDate getPublishDate() { return publishDate; }
    public void setPublishDate(SDate publishDate) { this.publishDate = publishDate; }
    public List<String> getAncestorNames() { return ancestorNames; }
    public void addAncestorName(String name) { ancestorNames.add(name); }
    public String[] getSerializedAuthors() { return serializedAuthors; }
    public void setSerializedAuthors(String[] serializedAuthors) { this.serializedAuthors = serializedAuthors; }
    public String[] getSerializedCoauthors() { return serializedCoauthors; }
    public void setSerializedCoauthors(String[] serializedCoauthors) { this.serializedCoauthors = serializedCoauthors; }
}
