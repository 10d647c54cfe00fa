/*
 * Groups similarity documents into lists keyed first by normalized language and then by normalized
 * category, so callers can walk languages, then the categories of one language, then the documents
 * of one pair. Lookups normalize their arguments the same way add does, so a raw key and its
 * normalized form reach the same bucket, and missing keys yield shared empty collections instead
 * of null.
 */
package pl.edu.sybeto.yadda.process.chunked;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.categorization.SimcatModelUtils;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Document buffer that organizes documents by language and category.
 */
class SimDocsBuffer {
    private final Set<String> EMPTY_SET = Collections.emptySet();
    private final List<SimilarityDocument> EMPTY_LIST = Collections.emptyList();
    /**
     * Language maps to category, which maps to documents; a bucket is created on the first add for
     * its pair and is never removed.
     */
    private final Map<String, Map<String, List<SimilarityDocument>>> docs = new HashMap<String, Map<String, List<SimilarityDocument>>>();
    
    public void add(SimilarityDocument doc) {
        String lang = SimcatModelUtils.normalize(doc.getLanguage());
        Map<String, List<SimilarityDocument>> langMap = docs.get(lang); 
        if (langMap == null) {
            langMap = new HashMap<String, List<SimilarityDocument>>();
            docs.put(lang, langMap);
        }
        String category = SimcatModelUtils.normalize(doc.getCategory());
        List<SimilarityDocument> list = langMap.get(category);
        if (list == null) {
            list = new ArrayList<SimilarityDocument>();
            langMap.put(category, list);
        }
        list.add(doc);
    }
    
    public Set<String> getLanguages() {
        // Returns the map's live key view, not a copy, so adding documents while iterating it is
        // unsafe.
        return docs.keySet();
    }
    
    public Set<String> getCategories(String language) {
        Map<String, List<SimilarityDocument>> langMap = docs.get(SimcatModelUtils.normalize(language));
        return langMap != null ? langMap.keySet() : EMPTY_SET;
    }
    
    public List<SimilarityDocument> getDocuments(String language, String category) {
        language = SimcatModelUtils.normalize(language);
        category = SimcatModelUtils.normalize(category);
        Map<String, List<SimilarityDocument>> langMap = docs.get(language);
        if (langMap == null) return EMPTY_LIST;
        List<SimilarityDocument> list = langMap.get(category);
        // The internal list itself is returned, so changes made through it alter the buffer's
        // contents.
        return list != null ? list : EMPTY_LIST;
    }
}
