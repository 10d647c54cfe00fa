// Stand-in for the maker's client model library: what a descendant inherits from one ancestor.
package pl.edu.sybeto.yadda.client.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.desklight.model.PartialDate;

public class Ancestor {

    private String extid;
    private String levelExtid;
    private String defaultNameText;
    private final List<String> additionalNames = new ArrayList<String>();
    private final Map<String, String> additionalIdentifiers = new HashMap<String, String>();
    private final List<IContributor> contributors = new ArrayList<IContributor>();
    private PartialDate publishedDate;
    private boolean remoteContent;

    public Ancestor() {
    }

    public Ancestor(String extid, String levelExtid, String defaultNameText) {
        this.extid = extid;
        this.levelExtid = levelExtid;
        this.defaultNameText = defaultNameText;
    }

    public String getExtid() {
        return extid;
    }

    public void setExtid(String extid) {
        this.extid = extid;
    }

    public String getLevelExtid() {
        return levelExtid;
    }

    public void setLevelExtid(String levelExtid) {
        this.levelExtid = levelExtid;
    }

    public String getDefaultNameText() {
        return defaultNameText;
    }

    public void setDefaultNameText(String defaultNameText) {
        this.defaultNameText = defaultNameText;
    }

    public List<String> getAdditionalNames() {
        return additionalNames;
    }

    public Map<String, String> getAdditionalIdentifiers() {
        return additionalIdentifiers;
    }

    public List<IContributor> getContributors() {
        return contributors;
    }

    public PartialDate getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(PartialDate publishedDate) {
        this.publishedDate = publishedDate;
    }

    public boolean hasRemoteContent() {
        return remoteContent;
    }

    public void setRemoteContent(boolean remoteContent) {
        this.remoteContent = remoteContent;
    }
}
