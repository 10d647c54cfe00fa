// Stand-in for the maker's catalog service: elements, tags, part timestamps and parts kept in memory.
package pl.edu.sybeto.yadda.service2.catalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.process.bwmeta.source.CatalogElementSourceIteratorFactory;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

public class InMemoryCatalog implements ICatalogFacade<String>, CatalogElementSourceIteratorFactory {

    private final Map<String, CatalogElement> elements = new LinkedHashMap<String, CatalogElement>();
    private final Map<String, Set<String>> tags = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, Date>> partstamps = new HashMap<String, Map<String, Date>>();
    private final Map<String, Map<String, String>> parts = new HashMap<String, Map<String, String>>();

    /** Stores (or replaces) the element with the given tags. */
    public synchronized void storeElement(CatalogElement ce, String... elementTags) {
        elements.put(ce.getExtId(), ce);
        tags.put(ce.getExtId(), new TreeSet<String>(Arrays.asList(elementTags)));
    }

    public synchronized void setPartstamp(String extId, String partType, Date timestamp) {
        if (!partstamps.containsKey(extId)) {
            partstamps.put(extId, new HashMap<String, Date>());
        }
        partstamps.get(extId).put(partType, timestamp);
    }

    public synchronized void storePart(String extId, String partType, String data) {
        if (!parts.containsKey(extId)) {
            parts.put(extId, new LinkedHashMap<String, String>());
        }
        parts.get(extId).put(partType, data);
    }

    public synchronized List<String> getElementIds() {
        return new ArrayList<String>(elements.keySet());
    }

    public synchronized Set<String> getTags(String extId) {
        Set<String> t = tags.get(extId);
        return t == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(t);
    }

    /** Unknown objects (no element and no part) fail; a missing part gives null. The version is not kept. */
    public synchronized CatalogObjectPart<String> getPart(YaddaObjectID id, String partType, String version) throws CatalogException {
        String extId = id.getId();
        if (!elements.containsKey(extId) && !parts.containsKey(extId)) {
            throw new CatalogException("No object " + extId + " in the catalog");
        }
        Map<String, String> objectParts = parts.get(extId);
        if (objectParts == null || !objectParts.containsKey(partType)) {
            return null;
        }
        return new CatalogObjectPart<String>(partType, objectParts.get(partType));
    }

    public Iterator<String> createIdIterator(Date from, Date until, String[] tags, String collection) {
        return select(from, until, null, tags, collection);
    }

    public Iterator<String> createIdIteratorByPartstamps(Date from, Date until, String[] parts, String[] tags, String collection) {
        return select(from, until, parts, tags, collection);
    }

    /** The stored element; without relations (a copy) when ancestors are not wanted; null when unknown. */
    public synchronized CatalogElement readObject(String extId, boolean fetchAncestors) throws Exception {
        CatalogElement ce = elements.get(extId);
        if (ce == null || fetchAncestors) {
            return ce;
        }
        CatalogElement copy = new CatalogElement(ce.getExtId(), ce.getElement());
        copy.setNonElement(ce.getNonElement());
        copy.setDeleted(ce.isDeleted());
        copy.setElementTimestamp(ce.getElementTimestamp());
        copy.setChildren(ce.getChildren());
        copy.setLicenses(ce.getLicenses());
        copy.setContentLicenses(ce.getContentLicenses());
        copy.setCollections(ce.getCollections());
        copy.setLanguage(ce.getLanguage());
        copy.setCategory(ce.getCategory());
        copy.setStatus(ce.getStatus());
        return copy;
    }

    /**
     * Ids of elements having all the tags and the collection (null = any), whose timestamp (or,
     * with part types given, the timestamp of one of those parts) lies in [from, until); a null
     * bound is open.
     */
    private synchronized CountingIterator<String> select(Date from, Date until, String[] partTypes, String[] wantedTags, String collection) {
        final List<String> ids = new ArrayList<String>();
        for (CatalogElement ce : elements.values()) {
            String extId = ce.getExtId();
            if (wantedTags != null && !tags.get(extId).containsAll(Arrays.asList(wantedTags))) {
                continue;
            }
            if (collection != null && !ce.getCollections().contains(collection)) {
                continue;
            }
            boolean inRange = false;
            if (partTypes == null) {
                inRange = inRange(ce.getElementTimestamp(), from, until);
            } else if (partstamps.containsKey(extId)) {
                for (String partType : partTypes) {
                    inRange |= inRange(partstamps.get(extId).get(partType), from, until);
                }
            }
            if (inRange) {
                ids.add(extId);
            }
        }
        final Iterator<String> it = ids.iterator();
        return new CountingIterator<String>() {
            public long count() { return ids.size(); }
            public boolean hasNext() { return it.hasNext(); }
            public String next() { return it.next(); }
            public void remove() { throw new UnsupportedOperationException(); }
        };
    }

    private static boolean inRange(Date date, Date from, Date until) {
        return date != null && (from == null || !date.before(from)) && (until == null || date.before(until));
    }
}
