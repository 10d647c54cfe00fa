// Stand-in for the maker's similarity service: documents per language and category kept in memory.
package pl.edu.sybeto.yadda.service2.similarity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pl.edu.sybeto.yadda.service2.categorization.SimcatModelUtils;
import pl.edu.sybeto.yadda.service2.session.ISessionFacade;

public class InMemorySimilarityIndex implements ISimilarityIndexFacade {

    /** Normalized language -> normalized category -> document id -> document. */
    private final Map<String, Map<String, Map<String, SimilarityDocument>>> docs = new TreeMap<String, Map<String, Map<String, SimilarityDocument>>>();

    /** Adds go under each document's own language and category; deletes reach every language and category. */
    public ISessionFacade<SimilarityDocument> connect() {
        return new Session(null, null);
    }

    /** Adds go under the given language and category; deletes reach only them. */
    public ISessionFacade<SimilarityDocument> connect(String language, String category) {
        return new Session(SimcatModelUtils.normalize(language), SimcatModelUtils.normalize(category));
    }

    public synchronized List<String> getLanguages() {
        return new ArrayList<String>(docs.keySet());
    }

    public synchronized List<String> getCategories(String language) {
        Map<String, Map<String, SimilarityDocument>> langMap = docs.get(SimcatModelUtils.normalize(language));
        return langMap == null ? new ArrayList<String>() : new ArrayList<String>(langMap.keySet());
    }

    public synchronized List<SimilarityDocument> getDocuments(String language, String category) {
        Map<String, Map<String, SimilarityDocument>> langMap = docs.get(SimcatModelUtils.normalize(language));
        Map<String, SimilarityDocument> catMap = (langMap == null ? null : langMap.get(SimcatModelUtils.normalize(category)));
        return catMap == null ? new ArrayList<SimilarityDocument>() : new ArrayList<SimilarityDocument>(catMap.values());
    }

    private synchronized void apply(String language, String category, List<Object> pending) {
        for (Object change : pending) {
            if (change instanceof SimilarityDocument) {
                SimilarityDocument doc = (SimilarityDocument) change;
                String lang = (language != null ? language : SimcatModelUtils.normalize(doc.getLanguage()));
                String cat = (category != null ? category : SimcatModelUtils.normalize(doc.getCategory()));
                if (!docs.containsKey(lang)) {
                    docs.put(lang, new TreeMap<String, Map<String, SimilarityDocument>>());
                }
                if (!docs.get(lang).containsKey(cat)) {
                    docs.get(lang).put(cat, new TreeMap<String, SimilarityDocument>());
                }
                docs.get(lang).get(cat).put(doc.getId(), doc);
            } else {
                String id = (String) change;
                for (Map.Entry<String, Map<String, Map<String, SimilarityDocument>>> l : docs.entrySet()) {
                    for (Map.Entry<String, Map<String, SimilarityDocument>> c : l.getValue().entrySet()) {
                        if ((language == null || language.equals(l.getKey())) && (category == null || category.equals(c.getKey()))) {
                            c.getValue().remove(id);
                        }
                    }
                }
            }
        }
        for (Iterator<Map<String, Map<String, SimilarityDocument>>> l = docs.values().iterator(); l.hasNext();) {
            Map<String, Map<String, SimilarityDocument>> langMap = l.next();
            for (Iterator<Map<String, SimilarityDocument>> c = langMap.values().iterator(); c.hasNext();) {
                if (c.next().isEmpty()) c.remove();
            }
            if (langMap.isEmpty()) l.remove();
        }
    }

    /** Keeps its adds (documents) and deletes (ids), in order, until commit applies them or rollback drops them. */
    private class Session implements ISessionFacade<SimilarityDocument> {
        private final String language;
        private final String category;
        private final List<Object> pending = new ArrayList<Object>();

        Session(String language, String category) {
            this.language = language;
            this.category = category;
        }

        public void add(List<SimilarityDocument> items) {
            for (SimilarityDocument doc : items) {
                pending.add(doc);
            }
        }

        public void delete(List<String> ids) {
            for (String id : ids) {
                pending.add(id);
            }
        }

        public void commit() {
            apply(language, category, pending);
            pending.clear();
        }

        public void rollback() {
            pending.clear();
        }
    }
}
