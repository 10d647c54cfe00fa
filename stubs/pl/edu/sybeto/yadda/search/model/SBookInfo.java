// Stand-in for the maker's search model library: publisher information of a book or journal.
package pl.edu.sybeto.yadda.search.model;

public class SBookInfo extends SInfo {
    private String publisherName;
    private String publisherExtId;

    public InfoType getType() { return InfoType.BOOK; }
    public String getPublisherName() { return publisherName; }
    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
    public String getPublisherExtId() { return publisherExtId; }
    public void setPublisherExtId(String publisherExtId) { this.publisherExtId = publisherExtId; }
}
