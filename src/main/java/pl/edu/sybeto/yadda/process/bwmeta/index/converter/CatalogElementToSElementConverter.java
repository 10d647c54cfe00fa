/*
 * Builds a search-index SElement from a CatalogElement and its ancestor relations. convert records
 * the element's level ids, then fillElement copies the element's own data: languages, names,
 * optional fulltexts, selected attributes, licenses, content flags, tags, identifiers, keywords,
 * references, conferences, categories widened to supercategories, contributors and the published
 * date. It then walks every ancestor, borrowing a published date if the element had none and
 * running the global plugins plus the plugin registered for that ancestor's level. Element plugins
 * run last, on the finished SElement. initialize must run after setAuthorParser, because the only
 * global ancestor plugin is built from that parser.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.client.category.CategoryInfo;
import pl.edu.sybeto.yadda.client.category.CategoryService;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.Ancestors;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.common.MimeTypeHelper;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.desklight.model.AttributeNode;
import pl.edu.sybeto.yadda.desklight.model.AttributedDate;
import pl.edu.sybeto.yadda.desklight.model.Category;
import pl.edu.sybeto.yadda.desklight.model.Citation;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Identifier;
import pl.edu.sybeto.yadda.desklight.model.KeywordSet;
import pl.edu.sybeto.yadda.desklight.model.LocalizedString;
import pl.edu.sybeto.yadda.desklight.model.LocalizedStringSet;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.LocalizedText;
import pl.edu.sybeto.yadda.search.model.SCategory;
import pl.edu.sybeto.yadda.search.model.SDate;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.search.model.SIndexedAttribute;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.tools.content.IAuthorParser;

/**
 * Converts {@link CatalogElement} to {@link SElement}
 */
public class CatalogElementToSElementConverter {

    private static final Logger log = LoggerFactory.getLogger(CatalogElementToSElementConverter.class);

    private FulltextFacade fulltextFacade;

    private CategoryService categoryService;

    private IAuthorParser authorParser;

    /**
     * Only attributes whose key exactly matches an entry here are copied into the SElement as
     * SIndexedAttribute; all other attributes are ignored.
     */
    public static final String[] INDEXED_ATTRIBUTES = { "baztech.autor.adress" };

    /**
     * Level specific plugins.
     */
    private static final Map<String, AncestorPlugin> levelAncestorPlugins = new HashMap<String, AncestorPlugin>();
    static {
        // The map is static, so each plugin instance is shared by every converter, and each level
        // id maps to at most one level-specific plugin.
        levelAncestorPlugins.put(YaddaIdConstants.ID_LEVEL_BOOK_PUBLISHER, new PublisherPlugin());
        levelAncestorPlugins.put(YaddaIdConstants.ID_LEVEL_BOOK_BOOK, new BookHierarchyPlugin());
        levelAncestorPlugins.put(YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, new JournalPublisherPlugin());
        levelAncestorPlugins.put(YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, new JournalHierarchyPlugin());
        levelAncestorPlugins.put(YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, new JournalYearPlugin());
        levelAncestorPlugins.put(YaddaIdConstants.ID_LEVEL_SCIENTIFIC_ENTITY, new ScientificEntityPlugin());
        levelAncestorPlugins.put(YaddaIdConstants.ID_LEVEL_SCIENTIFIC_INSTITUTION, new ScientificInstitutionPlugin());
    }

    /**
     * Plugins applied to every ancestor whatever its level; the list stays empty until initialize
     * adds the contributor plugin.
     */
    private final List<AncestorPlugin> globalAncestorPlugins = new ArrayList<AncestorPlugin>();

    /**
     * Plugins invoked per element
     */
    private final List<SElementPlugin> elementPlugins = new ArrayList<SElementPlugin>();
    {
        // Instance initializer: each converter starts with the author-serializing plugin, which
        // fillElement invokes after all ancestors have been processed.
        elementPlugins.add(new SerializeAuthorsPlugin());
    }

    /**
     * Registers plugins which depend on injected properties.
     */
    public void initialize() {
        // Each call appends another plugin instance, so calling initialize twice would make every
        // ancestor pass through the contributor plugin twice.
        globalAncestorPlugins.add(new ContributorPlugin(new ContributorInfoBuilder(authorParser)));
    }

    /**
     * Converts the given catalog element into a searchable {@link SElement}.
     * 
     * @param ce
     *            catalog element (with its ancestors)
     * @param indexFulltext
     *            if true full text will be index
     * @return {@link SElement} - full with {@link Ancestor}s
     * @throws YaddaException
     */
    public SElement convert(CatalogElement ce, boolean indexFulltext) throws YaddaException {
        SElement sElement = new SElement();
        Element el = ce.getElement();
        // A set drops duplicate level ids, and a null level list leaves it empty rather than
        // failing.
        Set<String> levelsExtids = new HashSet<String>();
        if (el.getLevels() != null) {
            for (ElementLevel elle : el.getLevels()) {
                levelsExtids.add(elle.getLevelExtId());
            }
        }
        sElement.setLevels(levelsExtids);
        // Levels are set before fillElement so that an override of fillElement already sees them.
        fillElement(sElement, ce, indexFulltext);
        return sElement;
    }

    /**
     * Main method filling the specified <code>sElement</code>. It could be overriden in order to customize some of the filling steps.
     * Fulltexts are indexed only when <code>indexFulltext</code> is true.
     * @param sElement
     * @param ce
     * @param indexFulltext
     * @throws YaddaException
     */
    protected void fillElement(SElement sElement, CatalogElement ce, boolean indexFulltext) throws YaddaException {
        Element el = ce.getElement();
        sElement.setExtId(el.getExtId());
        for (String lang : el.getLanguages()) {
            sElement.addLanguage(lang);
        }
        fillNamesDescriptions(el.getNames(), el.getDescriptions(), sElement);
        if (indexFulltext) {
            fillFulltext(el, sElement);
        }
        for (AttributeNode attribute : el.getAttributes()) {
            if (ArrayUtils.contains(INDEXED_ATTRIBUTES, attribute.getKey())) {
                sElement.addInfo(new SIndexedAttribute(attribute.getKey(), attribute.getValue()));
            }
        }
        Collection<String> licenses = ce.getLicenses();

        // With no licenses the field is left unset and only a debug line is logged; the same
        // pattern is used for collections below.
        if (Utils.emptyCollection(licenses))
            log.debug("No licenses for element '" + el.getExtId() + "'");
        else {
            // The shared zero-length array only fixes the element type, so toArray allocates a
            // String[] of the right size.
            sElement.setLicenses(licenses.toArray(STRING_ARRAY));
        }
        fillContent(ce, sElement);
        Collection<String> collections = ce.getCollections();
        if (Utils.emptyCollection(collections))
            log.debug("No collections for element '" + el.getExtId() + "'");
        else {
            sElement.setTags(collections.toArray(STRING_ARRAY));
        }
        List<String> ids = new ArrayList<String>();
        for (Identifier id : el.getIdentifiers()) {
            ids.add(id.getValue());
            // Every identifier goes into ids, but an ISBN-class one is also stored separately;
            // with several ISBNs the last one wins.
            if ("bwmeta1.id-class.ISBN".equals(id.getIdentifierClassExtId())) {
                sElement.setIsbn(id.getValue());
            }
        }
        if (!ids.isEmpty())
            sElement.setIds(ids.toArray(STRING_ARRAY));

        List<String> keywords = new ArrayList<String>();
        for (KeywordSet kws : el.getKeywords()) {
            for (String kw : kws.getWords()) {
                keywords.add(kw);
            }
        }
        if (!keywords.isEmpty())
            sElement.setKeywords(keywords.toArray(STRING_ARRAY));

        for (Citation ref : el.getCitations()) {
            // Blank citation texts are skipped and the rest are trimmed before being added as
            // references.
            if (ref.getText() != null && !StringUtils.isBlank(ref.getText())) {
                sElement.addReference(ref.getText().trim());
            }
        }

        // titles of associated conferences
        for (AttributeNode attr : el.getAttributes("conference.title")) {
            String value = attr.getValue();
            if (!StringUtils.isBlank(value)) {
                sElement.addConference(value.trim());
            }
        }

        List<String> categoryExtIds = el.getCategoryExtIds();
        // Tracks supercategory ext ids across all of the element's categories, so a parent shared
        // by two categories is added only once.
        Set<String> categoryUniqueIds = new HashSet<String>();
        for (String categoryExtId : categoryExtIds) {

            try {
                Category cat = categoryService.fetchCategory(categoryExtId);
                List<CategoryInfo> supercategories = categoryService.getSupercategories(cat.getCategoryClassExtId(), cat.getCode());
                for (CategoryInfo supercat : supercategories) {
                    if (categoryUniqueIds.add(supercat.getExtId())) {
                        sElement.addCategory(new SCategory(supercat.getClassificationExtId(), supercat.getCode()));
                    }
                }
            } catch (ServiceException e) {
                // A lookup failure for one category is logged and the loop moves on to the next,
                // so the other categories are still indexed.
                log.warn("Couldn't find category (or it's supercategories) for extId = " + categoryExtId, e);
            }

        }

        List<SElementContributor> persons = new ArrayList<SElementContributor>();
        List<SElementContributor> otherContributors = new ArrayList<SElementContributor>();
        // Sorting a copy leaves the element's own list untouched; the natural order of Contributor
        // decides the order in both output arrays.
        List<Contributor> orderedContributors = new LinkedList<Contributor>(el.getContributors());
        Collections.sort(orderedContributors);
        // contributors
        for (Contributor cont : orderedContributors) {
            SElementContributor scont = convertContributor(cont);

            // Anything whose personality type is not PERSON, including a null type, is placed
            // among the other contributors.
            if (Contributor.ContributorType.PERSON.equals(cont.getPersonalityType())) {
                persons.add(scont);
            } else {
                otherContributors.add(scont);
            }

        }
        if (!persons.isEmpty())
            sElement.setPersons(persons.toArray(new SElementContributor[persons.size()]));
        if (!otherContributors.isEmpty())
            sElement.setOtherContributors(otherContributors.toArray(new SElementContributor[otherContributors.size()]));

        List<AttributedDate> dates = ce.getElement().getDates();
        for (AttributedDate date : dates) {
            // Only single (non-range) dates labelled "published" count; if several qualify, the
            // last one that parses overwrites the earlier ones.
            if ("published".equals(date.getAttribute()) && !date.isRange()) {
                try {
                    Date d = date.getFromDate().getDate();
                    if (d != null) {
                        sElement.setPublishDate(new SDate(d, date.getFromDate().getPrecission().getPrecission()));
                    }
                } catch (ParseException ex) {
                    // A date that fails to parse is logged and skipped, leaving the publish date
                    // for a later date or an ancestor to supply.
                    log.warn("Exception while converting element date to search publish date.", ex);
                }
            }
        }

        // go up in hierarchy
        if (ce.getRelations() != null)
            for (List<Ancestor> ancestorLists : ce.getRelations().values()) {
                for (Ancestor ancestor : ancestorLists) {
                    // if there was no date in element try to take it from an ancestor
                    try {
                        // The fallback applies only while no date is set, so the first ancestor in
                        // iteration order that has a usable published date wins.
                        if (sElement.getPublishDate() == null) {
                            if (ancestor.getPublishedDate() != null && ancestor.getPublishedDate().getDate() != null) {
                                sElement.setPublishDate(new SDate(ancestor.getPublishedDate().getDate(), ancestor.getPublishedDate().getPrecission().getPrecission()));
                            } else if (ancestor.getPublishedDate() == null) {
                                log.debug("Element {} has 'published' date with null date (text: {})", el.getExtId(), ancestor.getPublishedDate());
                            }
                        }
                    } catch (ParseException e) {
                        log.debug("Element {} has 'published' date in wrong format (text: {})", el.getExtId(), ancestor.getPublishedDate());
                    }
                    // The list holds the global plugins followed by the level-specific one; it is
                    // empty only when initialize was not called and the level has no registered
                    // plugin.
                    List<AncestorPlugin> ancestorPlugins = getAncestorPlugins(ancestor.getLevelExtid());
                    if (ancestorPlugins.isEmpty()) {
                        log.debug("No plugin for ancestor in level '" + ancestor.getLevelExtid() + "'");
                        continue;
                    }
                    for (AncestorPlugin ap : ancestorPlugins) {
                        ap.process(sElement, ancestor);
                    }
                }
            }
        if (sElement.getPublishDate() == null)
            log.debug("Element " + el.getExtId() + " has no 'published' date");

        // invoke plugins
        for (SElementPlugin plugin : elementPlugins) {
            // Element plugins run after the ancestor walk, so they see data added by the ancestor
            // plugins.
            plugin.process(sElement);
        }
    }

    /**
     * Prepare list of ancestor's plugins
     * 
     * @param levelId
     * @return
     */
    private List<AncestorPlugin> getAncestorPlugins(String levelId) {
        // A fresh list is built on each call, so neither the global list nor the static map is
        // modified by callers.
        List<AncestorPlugin> result = new ArrayList<AncestorPlugin>();
        result.addAll(globalAncestorPlugins);
        if (levelAncestorPlugins.containsKey(levelId)) {
            result.add(levelAncestorPlugins.get(levelId));
        }
        return result;
    }

    /**
     * Fills file access related data
     * 
     * @param ce
     * @param sElement
     * @throws YaddaException
     */
    private void fillContent(CatalogElement ce, SElement sElement) throws YaddaException {
        // Content licenses are added only when the element has at least one content entry; the
        // remote-content flag is computed in either case.
        if (ce.getElement().getContents() != null && !ce.getElement().getContents().isEmpty()) {
            for (Content content : ce.getElement().getContents()) {
                for (ContentFile location : content.getLocations()) {
                    String fileMimeType = location.getMimeType();
                    // check if file is textual
                    if (MIME_PLAIN_TEXT.equals(fileMimeType)) {
                        // plain text is not content
                        continue;
                    }
                    // missing or octet-stream mime type: guess the type from the file extension
                    if (fileMimeType == null || fileMimeType.isEmpty() || "application/octet-stream".equals(fileMimeType)) {
                        // When the declared type is missing or generic, MimeTypeHelper guesses it
                        // from the address; a guess of text/plain is skipped like a declared one.
                        String fileAddress = location.getAddress();
                        if (MIME_PLAIN_TEXT.equals(MimeTypeHelper.getTypeForExtension(fileAddress))) {
                            continue;
                        }
                    }
                    // Any single non-text location is enough; the flag is only ever set to true
                    // here, never reset.
                    sElement.hasContent(true);
                }
            }

            if (!Utils.emptyCollection(ce.getContentLicenses())) {
                for (String license : ce.getContentLicenses())
                    sElement.addContentLicense(license);
            }
        }
        fillRemoteContent(ce, sElement);
    }

    /**
     * Fills information about remote content
     * 
     * @param ce
     * @param sElement
     */
    private void fillRemoteContent(CatalogElement ce, SElement sElement) {
        Ancestors ancestors = ce.getAncestors();
        // A null ancestors object means no remote content.
        sElement.setRemoteContent(ancestors != null && ancestors.hasRemoteContent());
    }

    /**
     * Store the given names and their descriptions in the target {@link SElement}.
     * 
     * @param elNames
     *            given names
     * @param elDescs
     *            given descriptions
     * @param sel
     *            target element
     */
    private void fillNamesDescriptions(LocalizedStringSet elNames, LocalizedStringSet elDescs, SElement sel) {
        if (elNames != null) {
            // The default entry is excluded from the other names by object identity, so another
            // entry with the same text is still listed: values "A" (the default) and a separate
            // "A" give defaultName "A" and otherNames ["A"].
            LocalizedString defName = elNames.getDefault();
            if (defName != null && !Utils.emptyStr(defName.getText())) {
                sel.setDefaultName(defName.getText());
            }
            List<String> names = new ArrayList<String>();
            for (LocalizedString name : elNames.getValues()) {
                if (name != defName && !Utils.emptyStr(name.getText())) {
                    names.add(name.getText());
                }
            }
            if (!names.isEmpty())
                sel.setOtherNames(names.toArray(STRING_ARRAY));
        }
        if (elDescs != null) {
            LocalizedString defDesc = elDescs.getDefault();
            if (defDesc != null && !Utils.emptyStr(defDesc.getText())) {
                sel.setDefaultDescription(defDesc.getText());
            }
            List<String> descs = new ArrayList<String>();
            for (LocalizedString desc : elDescs.getValues()) {
                if (desc != defDesc && !Utils.emptyStr(desc.getText())) {
                    descs.add(desc.getText());
                }
            }
            if (!descs.isEmpty())
                sel.setOtherDescsriptions(descs.toArray(STRING_ARRAY));
        }
    }

    /**
     * Shared zero-length array used only as the type argument for toArray calls.
     */
    private static final String[] STRING_ARRAY = new String[0];

    private static final String MIME_PLAIN_TEXT = "text/plain";

    /**
     * Fill Fulltexts
     * 
     * @param el
     * @param sel
     */
    private void fillFulltext(Element el, SElement sel) {
        // fulltextFacade is dereferenced here, so it must be set whenever convert is called with
        // indexFulltext true.
        List<LocalizedText> ftxts = fulltextFacade.getFulltexts(el);
        for (LocalizedText f : ftxts) {
            sel.addFulltext(f.getText());
        }
    }

    /**
     * @param fulltextFacade
     *            the fulltextFacade to set
     */
    public void setFulltextFacade(FulltextFacade fulltextFacade) {
        this.fulltextFacade = fulltextFacade;
    }

    public void setCategoryService(CategoryService categoryService) {
        this.categoryService = categoryService;
    }

    @Required
    public void setAuthorParser(IAuthorParser authorParser) {
        this.authorParser = authorParser;
    }

    public void setIndexFulltext(boolean indexFulltext) {
    }

    private SElementContributor convertContributor(Contributor contributor) {
        // Delegates to the static converter, passing the injected author parser.
        return SElementContributorConverter.convertContributor(contributor, authorParser);

    }
}
