// Stand-in for the maker's client model library: a catalog object read for processing.
package pl.edu.sybeto.yadda.client.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;

import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

public class CatalogElement implements IProcessedElement {

    private final String extId;
    private Element element;
    private Object nonElement;
    private boolean deleted;
    private Date elementTimestamp;
    private List<ElementTreeNode> children = new ArrayList<ElementTreeNode>();
    private Map<String, List<Ancestor>> relations = new LinkedHashMap<String, List<Ancestor>>();
    private Set<String> licenses = new LinkedHashSet<String>();
    private Set<String> contentLicenses = new LinkedHashSet<String>();
    private Set<String> collections = new LinkedHashSet<String>();
    private String language;
    private String category;
    private MetaStatus status;

    public CatalogElement(String extId, Element element) {
        this.extId = extId;
        this.element = element;
    }

    public YaddaObjectID getId() {
        return new YaddaObjectID(extId);
    }

    /**
     * Fresh when the status (the given one, else the stored one) exists, is not older than the
     * element and records for every related id a timestamp not older than the given one.
     */
    public boolean hasFreshMeta(MetaStatus status, Map<String, Date> related) {
        MetaStatus s = (status != null ? status : this.status);
        if (s == null || s.getTimestamp() == null) {
            return false;
        }
        if (elementTimestamp != null && s.getTimestamp().before(elementTimestamp)) {
            return false;
        }
        for (Map.Entry<String, Date> entry : related.entrySet()) {
            Date recorded = s.getTimestampsOfRelatedObjects().get(entry.getKey());
            if (recorded == null || (entry.getValue() != null && recorded.before(entry.getValue()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no status is stored, the element is deleted, or what descendants inherit from it
     * has changed since the stored status.
     */
    public boolean hasSignificantChanges() {
        if (status == null || deleted) {
            return true;
        }
        String current = (element == null ? null : MetaStatus.digest(element));
        return !ObjectUtils.equals(status.getDigest(), current);
    }

    public Ancestors getAncestors() {
        Ancestors ancestors = new Ancestors();
        for (Map.Entry<String, List<Ancestor>> entry : relations.entrySet()) {
            ancestors.setAncestorsOfHierarchy(entry.getKey(), entry.getValue());
        }
        return ancestors;
    }

    public void addChild(String childExtId) {
        children.add(new ElementTreeNode(childExtId));
    }

    public String getExtId() {
        return extId;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Object getNonElement() {
        return nonElement;
    }

    public void setNonElement(Object nonElement) {
        this.nonElement = nonElement;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getElementTimestamp() {
        return elementTimestamp;
    }

    public void setElementTimestamp(Date elementTimestamp) {
        this.elementTimestamp = elementTimestamp;
    }

    public List<ElementTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<ElementTreeNode> children) {
        this.children = children;
    }

    public Map<String, List<Ancestor>> getRelations() {
        return relations;
    }

    public void setRelations(Map<String, List<Ancestor>> relations) {
        this.relations = relations;
    }

    public Set<String> getLicenses() {
        return licenses;
    }

    public void setLicenses(Set<String> licenses) {
        this.licenses = licenses;
    }

    public Set<String> getContentLicenses() {
        return contentLicenses;
    }

    public void setContentLicenses(Set<String> contentLicenses) {
        this.contentLicenses = contentLicenses;
    }

    public Set<String> getCollections() {
        return collections;
    }

    public void setCollections(Set<String> collections) {
        this.collections = collections;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public MetaStatus getStatus() {
        return status;
    }

    public void setStatus(MetaStatus status) {
        this.status = status;
    }
}
