// Stand-in for the maker's search model library: the journal an element belongs to.
package pl.edu.sybeto.yadda.search.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SJournalDescendantInfo extends SInfo {
    private String journalName;
    private String journalExtId;
    private List<String> journalOtherNames = new ArrayList<String>();

    public InfoType getType() { return InfoType.JOURNAL_DESCENDANT; }
    public String getJournalName() { return journalName; }
    public void setJournalName(String journalName) { this.journalName = journalName; }
    public String getJournalExtId() { return journalExtId; }
    public void setJournalExtId(String journalExtId) { this.journalExtId = journalExtId; }
    public List<String> getJournalOtherNames() { return journalOtherNames; }

    public void addJournalOtherNames(Collection<String> names) {
        if (names != null) journalOtherNames.addAll(names);
    }
}
