/*
 * Builds a SimilarityDocument from a catalog element and its attached Element, filling id, name,
 * text, authors, category, language, licenses and a list of name-value strings. The text joins
 * name, description, keywords in the catalog element's language and fulltexts from the facade.
 * Authors and the serialized author values both come from contributors sorted by their natural
 * order and filtered by role. The fulltext facade and contributor info builder must both be set
 * before convert runs.
 */
package pl.edu.sybeto.yadda.process.bwmeta.simcat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.KeywordSet;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.common.utils.NameValueUtils;
import pl.edu.sybeto.yadda.search.model.SModelUtils;
import pl.edu.sybeto.yadda.process.bwmeta.index.converter.SElementContributorConverter;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.LocalizedText;
import pl.edu.sybeto.yadda.repo.model.utils.LanguageUtils;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Converts {@link CatalogElement} ready for indexing to {@link SimilarityDocument}.
 * 
 */
public class CatalogElementToSimilarityDocumentConverter {

    /**
     * Used by getText on every conversion; it has no default value.
     */
    private FulltextFacade fulltextFacade;
    /**
     * Passed to SElementContributorConverter for each author contributor in prepareValues.
     */
    private ContributorInfoBuilder contributorInfoBuilder;

    /**
     * Converts {@link CatalogElement} ready for indexing to {@link SimilarityDocument}.
     * 
     * @param ce
     * @return {@code null} if no {@code Element} attached to catalog element
     * @throws YaddaException
     */
    public SimilarityDocument convert(CatalogElement ce) throws YaddaException {
        Element el = ce.getElement();

        if (el == null)
            return null;

        SimilarityDocument doc = new SimilarityDocument();
        doc.setId(ce.getExtId());
        doc.setName(StringUtils.defaultString(el.getName()));
        // Text filtering uses the catalog element's language, not the languages listed on the
        // Element itself.
        doc.setText(getText(el, ce.getLanguage()));
        doc.setAuthors(getAuthors(el));
        doc.setCategory(ce.getCategory());
        doc.setLanguage(ce.getLanguage());
        // Null licenses leave the field unset; otherwise they are copied into a new list owned by
        // the document.
        if (ce.getLicenses() != null)
            doc.setLicenses(new ArrayList<String>(ce.getLicenses()));
        
        // Runs last and reads the Element again from the catalog element.
        prepareValues(ce, doc);
        
        return doc;
    }

    private String getText(Element element, String lang) {
        StringBuilder text = new StringBuilder();
        text.append(StringUtils.defaultString(element.getName()));
        text.append(" ").append(StringUtils.defaultString(element.getDescription()));

        // Blank becomes null, so no keyword set is skipped and the facade receives a null
        // language.
        if (StringUtils.isBlank(lang))
            lang = null;

        for (KeywordSet kws : element.getKeywords()) {
            if (!StringUtils.isEmpty(lang) && !LanguageUtils.equalLangs(lang, kws.getLanguage()))
                continue;

            for (String kw : kws.getWords()) {
                text.append(" ").append(kw);
            }
        }

        for (LocalizedText ftxt : fulltextFacade.getFulltexts(element, lang)) {
            text.append(" ").append(ftxt.getText());
        }

        return text.toString();
    }
    private List<String> getAuthors(Element el) {
		// Sorting a new list keeps the Element's own contributor list in its original order;
		// Collections.sort uses Contributor's natural ordering.
		List<Contributor> orderedContributors = new LinkedList<Contributor>(el.getContributors());
        Collections.sort(orderedContributors);
        
        List<String> authors = new ArrayList<String>();
        for (Contributor cont : orderedContributors) {
            // Only contributors accepted by isAuthor contribute their text; e.g. roles "author",
            // "editor" and null yield two names.
            if (isAuthor(cont)) {
            	authors.add(cont.getText());
            }
        }
        return authors;
    }

    private void prepareValues(CatalogElement ce, SimilarityDocument doc) throws YaddaException {
        Element el = ce.getElement();
        
        List<String> values = new ArrayList<String>();
        
        // Each addValue call drops null or empty values, so an element without a description adds
        // no defDescription entry.
        addValue("defName", StringUtils.defaultString(el.getName()), values);
        addValue("defDescription", StringUtils.defaultString(el.getDescription()), values);
        
        for (ElementLevel elle : el.getLevels())
            addValue("level", elle.getLevelExtId(), values);
        
        if (ce.getRelations() != null) {
            // Every ancestor in every relation list adds id and name entries keyed by its level
            // ext id; e.g. an ancestor at level L with ext id X yields a "hierarchyDumpId-L" entry
            // with value X.
            for (List<Ancestor> ancestorLists : ce.getRelations().values()) {
                for (Ancestor ancestor : ancestorLists) {
                    // Journal-level ancestors also add their default name as journalName.
                    if (YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL.equals(ancestor.getLevelExtid()))
                        addValue("journalName", ancestor.getDefaultNameText(), values);
    
                    addValue("hierarchyDumpId-" + ancestor.getLevelExtid(), ancestor.getExtid(), values);
                    addValue("hierarchyDumpName-" + ancestor.getLevelExtid(), ancestor.getDefaultNameText(), values);
                }
            }
        }
        
		// Sorted the same way as in getAuthors, so the author values follow the same order as the
		// document's author list.
		List<Contributor> orderedContributors = new LinkedList<Contributor>(el.getContributors());
        Collections.sort(orderedContributors);
        
        for (Contributor cont : orderedContributors) {
            if (isAuthor(cont)) {
                SElementContributor sc = SElementContributorConverter.convertContributor(cont, contributorInfoBuilder);

                // Authors whose converted contributor is empty add neither a name nor a serialized
                // entry.
                if (!sc.isEmpty()) {
                    addValue("authorCoauthorName", sc.getName(), values);
                    String serializedAuthor = SModelUtils.serializeElementContributor(sc);
                    addValue("authorCoauthorSerialized", serializedAuthor, values);
                }
            }
        }

        doc.setValues(values);
    }
    
    /**
     * Null or empty values are skipped; the name and value are combined by
     * NameValueUtils.prepareValue.
     */
    private static void addValue(String name, String value, List<String> values) {
        if (!StringUtils.isEmpty(value))
            values.add(NameValueUtils.prepareValue(name, value));
    }

    /**
     * A null or blank role counts as an author; "author" and "coauthor" match case-sensitively, so
     * "Author" or "editor" are rejected.
     */
    private boolean isAuthor(Contributor cont) {
        String role = cont.getRole();
        return "author".equals(role) || "coauthor".equals(role) || StringUtils.isBlank(role);
    }
    
    public FulltextFacade getFulltextFacade() {
        return fulltextFacade;
    }

    public void setFulltextFacade(FulltextFacade fulltextFacade) {
        this.fulltextFacade = fulltextFacade;
    }

    @Required
    public void setContributorInfoBuilder(ContributorInfoBuilder contributorInfoBuilder) {
        this.contributorInfoBuilder = contributorInfoBuilder;
    }
}
