// Stand-in for the maker's client model library: the stored processing status of a catalog object.
package pl.edu.sybeto.yadda.client.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;


import pl.edu.sybeto.yadda.client.utils.contributor.ContributorUtils;
import pl.edu.sybeto.yadda.desklight.model.AttributedDate;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Identifier;
import pl.edu.sybeto.yadda.desklight.model.LocalizedString;

public class MetaStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String extId;
    private final Date timestamp;
    private final String digest;
    private Map<String, Date> timestampsOfRelatedObjects = new HashMap<String, Date>();

    public MetaStatus(String extId, Date timestamp) {
        this.extId = extId;
        this.timestamp = timestamp;
        this.digest = null;
    }

    public MetaStatus(Element element, Date timestamp) {
        this.extId = element.getExtId();
        this.timestamp = timestamp;
        this.digest = digest(element);
    }

    /**
     * Digest of what descendants inherit from the element: names, identifiers, contributors,
     * dates and levels.
     */
    public static String digest(Element element) {
        StringBuilder sb = new StringBuilder();
        sb.append("names");
        if (element.getNames() != null) {
            for (LocalizedString name : element.getNames().getValues()) {
                sb.append('|').append(name.getText()).append('@').append(name.getLanguage());
            }
        }
        sb.append("\nids");
        for (Identifier id : element.getIdentifiers()) {
            sb.append('|').append(id.getIdentifierClassExtId()).append('=').append(id.getValue());
        }
        sb.append("\ncontributors");
        for (Contributor c : element.getContributors()) {
            sb.append('|').append(c.getText()).append('/').append(c.getRole()).append('/')
                    .append(c.getPersonalityType()).append('/').append(c.getPosition());
        }
        sb.append("\ndates");
        for (AttributedDate d : element.getDates()) {
            sb.append('|').append(d.getAttribute()).append('=').append(d.getFromDate()).append('-').append(d.getToDate());
        }
        sb.append("\nlevels");
        for (ElementLevel level : element.getLevels()) {
            sb.append('|').append(level.getHierarchyExtId()).append('=').append(level.getLevelExtId());
        }
        return ContributorUtils.md5Hex(sb.toString());
    }

    public String getExtId() {
        return extId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getDigest() {
        return digest;
    }

    public Map<String, Date> getTimestampsOfRelatedObjects() {
        return timestampsOfRelatedObjects;
    }

    public void setTimestampsOfRelatedObjects(Map<String, Date> timestampsOfRelatedObjects) {
        this.timestampsOfRelatedObjects = timestampsOfRelatedObjects;
    }
}
