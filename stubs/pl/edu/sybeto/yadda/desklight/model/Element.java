// Stand-in for the maker's desklight model library: plain data element (one record of the library).
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

public class Element implements Identified {

    private String extId;
    private final LocalizedStringSet names = new LocalizedStringSet();
    private final LocalizedStringSet descriptions = new LocalizedStringSet();
    private final List<String> languages = new ArrayList<String>();
    private final List<ElementLevel> levels = new ArrayList<ElementLevel>();
    private final List<AttributeNode> attributes = new ArrayList<AttributeNode>();
    private final List<Identifier> identifiers = new ArrayList<Identifier>();
    private final List<KeywordSet> keywords = new ArrayList<KeywordSet>();
    private final List<Citation> citations = new ArrayList<Citation>();
    private final List<String> categoryExtIds = new ArrayList<String>();
    private final List<Contributor> contributors = new ArrayList<Contributor>();
    private final List<AttributedDate> dates = new ArrayList<AttributedDate>();
    private final List<Content> contents = new ArrayList<Content>();

    public Element() {
    }

    public Element(String extId) {
        this.extId = extId;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public LocalizedStringSet getNames() {
        return names;
    }

    public LocalizedStringSet getDescriptions() {
        return descriptions;
    }

    public String getName() {
        return names.getDefault() == null ? null : names.getDefault().getText();
    }

    public String getDescription() {
        return descriptions.getDefault() == null ? null : descriptions.getDefault().getText();
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<ElementLevel> getLevels() {
        return levels;
    }

    /** The level ext id of this element in the given hierarchy, or null. */
    public String getLevelId(String hierarchyExtId) {
        for (ElementLevel level : levels) {
            if (hierarchyExtId.equals(level.getHierarchyExtId())) {
                return level.getLevelExtId();
            }
        }
        return null;
    }

    public List<AttributeNode> getAttributes() {
        return attributes;
    }

    public List<AttributeNode> getAttributes(String key) {
        return withKey(attributes, key);
    }

    static List<AttributeNode> withKey(List<AttributeNode> attributes, String key) {
        List<AttributeNode> result = new ArrayList<AttributeNode>();
        for (AttributeNode attribute : attributes) {
            if (key.equals(attribute.getKey())) {
                result.add(attribute);
            }
        }
        return result;
    }

    public List<Identifier> getIdentifiers() {
        return identifiers;
    }

    public List<KeywordSet> getKeywords() {
        return keywords;
    }

    public List<Citation> getCitations() {
        return citations;
    }

    public List<String> getCategoryExtIds() {
        return categoryExtIds;
    }

    public List<Contributor> getContributors() {
        return contributors;
    }

    public List<AttributedDate> getDates() {
        return dates;
    }

    public List<Content> getContents() {
        return contents;
    }

    /** The first name added becomes the default one. */
    public Element addName(String text, String language) {
        names.add(new LocalizedString(text, language));
        return this;
    }

    public Element addName(String text) {
        return addName(text, null);
    }

    public Element addDescription(String text, String language) {
        descriptions.add(new LocalizedString(text, language));
        return this;
    }

    public Element addLanguage(String language) {
        languages.add(language);
        return this;
    }

    public Element addLevel(String hierarchyExtId, String levelExtId) {
        levels.add(new ElementLevel(hierarchyExtId, levelExtId));
        return this;
    }

    public Element addAttribute(String key, String value) {
        attributes.add(new AttributeNode(key, value));
        return this;
    }

    public Element addIdentifier(String identifierClassExtId, String value) {
        identifiers.add(new Identifier(identifierClassExtId, value));
        return this;
    }

    public Element addKeywords(String language, String... words) {
        keywords.add(new KeywordSet(language, words));
        return this;
    }

    public Element addCitation(String text) {
        citations.add(new Citation(text));
        return this;
    }

    public Element addCategoryExtId(String categoryExtId) {
        categoryExtIds.add(categoryExtId);
        return this;
    }

    public Element addContributor(Contributor contributor) {
        contributors.add(contributor);
        return this;
    }

    /** Adds a contributor placed after those already added and returns it. */
    public Contributor addContributor(String text, String role, Contributor.ContributorType type) {
        Contributor contributor = new Contributor(text, role, type);
        contributor.setPosition(contributors.size());
        contributors.add(contributor);
        return contributor;
    }

    /** Dates as yyyy, yyyy-MM or yyyy-MM-dd; a null to-date makes a single date. */
    public Element addDate(String attribute, String from, String to) {
        dates.add(new AttributedDate(attribute, new PartialDate(from), to == null ? null : new PartialDate(to)));
        return this;
    }

    public Element addDate(String attribute, String date) {
        return addDate(attribute, date, null);
    }

    public Element addContent(Content content) {
        contents.add(content);
        return this;
    }
}
