// Stand-in for the maker's desklight model library: a content (e.g. a full text) in one language, with its locations.
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

public class Content {

    private final String language;
    private final List<ContentFile> locations = new ArrayList<ContentFile>();

    public Content(String language) {
        this.language = language;
    }

    public Content addLocation(String mimeType, String address) {
        locations.add(new ContentFile(mimeType, address));
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public List<ContentFile> getLocations() {
        return locations;
    }
}
