// Stand-in for the maker's desklight model library: one location (file) of a content.
package pl.edu.sybeto.yadda.desklight.model;

public class ContentFile {

    private final String mimeType;
    private final String address;

    public ContentFile(String mimeType, String address) {
        this.mimeType = mimeType;
        this.address = address;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getAddress() {
        return address;
    }
}
