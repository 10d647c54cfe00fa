// The host's part: creates the module's real classes, hands them the in-memory stand-ins of
// stubs/, runs each job once and prints what came back.
package pl.edu.sybeto.yadda.process.example;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.ByteArrayResource;
import pl.edu.sybeto.yadda.client.browser.initializer.BrowserViewsInitializer;
import pl.edu.sybeto.yadda.client.category.CategoryService;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.model.Chunk;
import pl.edu.sybeto.yadda.client.model.IProcessedElement;
import pl.edu.sybeto.yadda.client.model.UpdateRequest;
import pl.edu.sybeto.yadda.client.model.WriteStatusRequest;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.Contributor.ContributorType;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.reference.SimpleBwmetaSerializer;
import pl.edu.sybeto.yadda.process.IProcessListener;
import pl.edu.sybeto.yadda.process.ProcessContext;
import pl.edu.sybeto.yadda.process.ProcessingStats;
import pl.edu.sybeto.yadda.process.SimpleAbstractNode;
import pl.edu.sybeto.yadda.process.bwmeta.index.boost.FieldBoostModifier;
import pl.edu.sybeto.yadda.process.bwmeta.index.converter.CatalogElementToSElementConverter;
import pl.edu.sybeto.yadda.process.bwmeta.simcat.CatalogElementToCDocumentConverter;
import pl.edu.sybeto.yadda.process.bwmeta.simcat.CatalogElementToSimilarityDocumentConverter;
import pl.edu.sybeto.yadda.process.bwmeta.source.FlatDateRangeSourceNode2;
import pl.edu.sybeto.yadda.process.bwmeta.source.UpdateRequestSourceNode2;
import pl.edu.sybeto.yadda.process.chunked.SimilarityIndexingNode;
import pl.edu.sybeto.yadda.process.harvester.DateRange;
import pl.edu.sybeto.yadda.process.license.processor.LicenseProcessingContext;
import pl.edu.sybeto.yadda.process.license.processor.TitlegroupLicenseProcessorModule;
import pl.edu.sybeto.yadda.process.license.processor.holder.ComplexEditorStorageBatchHolder;
import pl.edu.sybeto.yadda.process.license.processor.tags.ElsevierTitlegroupsLicensePicker;
import pl.edu.sybeto.yadda.process.license.processor.tags.LicenseTagOperationCreatorFacade;
import pl.edu.sybeto.yadda.process.license.processor.threads.WriteEditorThread;
import pl.edu.sybeto.yadda.process.license.processor.threads.WriteStorageThread;
import pl.edu.sybeto.yadda.process.management.OptimizeIndexNode;
import pl.edu.sybeto.yadda.process.management.RebuildRelationsNode;
import pl.edu.sybeto.yadda.process.mdi.MetadataCleanerNode;
import pl.edu.sybeto.yadda.process.mdi.MetadataImporterNode;
import pl.edu.sybeto.yadda.process.mdi.MetadataMatcherNode;
import pl.edu.sybeto.yadda.process.util.FulltextFacade;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.search.model.SBookInfo;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.service2.browse.facade.InMemoryBrowser;
import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;
import pl.edu.sybeto.yadda.service2.catalog.InMemoryCatalog;
import pl.edu.sybeto.yadda.service2.categorization.CDocument;
import pl.edu.sybeto.yadda.service2.editor.InMemoryEditor;
import pl.edu.sybeto.yadda.service2.editor.TagOperation;
import pl.edu.sybeto.yadda.service2.index.InMemoryIndexManager;
import pl.edu.sybeto.yadda.service2.similarity.InMemorySimilarityIndex;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.storage.InMemoryStorage;
import pl.edu.sybeto.yadda.tools.content.SimpleAuthorParser;
import pl.edu.sybeto.yadda.tools.initializer.ICommand;
import pl.edu.sybeto.yadda.tools.mdi.MetadataImporter;

/**
 * Runs the demonstrations one after another from main. Each creates its own objects and passes
 * nothing on to the next, except that sourceNodes hands its importer and two elements read from
 * its catalog to metadata.
 */
public class Example {

    /**
     * Hierarchy id used in searchIndex and licenses. It serves both as the hierarchy of the
     * article's level and, through related(), as the key of the ancestor chain, so the level and
     * the relations name the same hierarchy.
     */
    static final String JOURNAL = "bwmeta1.hierarchy-class.hierarchy_Journal";

    /**
     * None of the sections catches exceptions, so a failure in one ends the program and the later
     * sections print nothing.
     */
    public static void main(String[] args) throws Exception {
        boost();
        searchIndex();
        similarity();
        sourceNodes();
        management();
        licenses();
    }

    static void boost() {
        System.out.println("== Field boost");
        FieldBoostModifier modifier = new FieldBoostModifier();
        modifier.setField("name");
        modifier.setExactList(Arrays.asList("Graph theory"));
        modifier.setBoost(2.5f);
        SElement element = new SElement();
        // One SElement is reused and only its default name changes. The two printed boosts
        // therefore differ only in whether the name is on the exact list: "Graph theory" is,
        // "Notes on algebra" is not.
        for (String name : new String[] { "Graph theory", "Notes on algebra" }) {
            element.setDefaultName(name);
            System.out.println("boost of '" + name + "': " + modifier.getBoost(element));
        }
    }

    static void searchIndex() throws Exception {
        System.out.println("== Search-index documents");
        CategoryService categories = new CategoryService();
        // The root category gets a null parent. cat-algebra names cat-math as its parent, and the
        // article below refers to cat-algebra by that id.
        categories.addCategory("cat-math", "msc", "00", null);
        categories.addCategory("cat-algebra", "msc", "08", "cat-math");
        CatalogElementToSElementConverter converter = new CatalogElementToSElementConverter();
        converter.setAuthorParser(new SimpleAuthorParser());
        converter.setCategoryService(categories);
        converter.setFulltextFacade(new FulltextFacade());
        // Called after all three setters, so initialization sees the parser, category service and
        // fulltext facade already in place.
        converter.initialize();
        // The fulltext goes into a temporary file, removed when the JVM exits, and its file: URI
        // becomes the content location. The bytes are written as UTF-8, the charset FulltextFacade
        // decodes with.
        File text = File.createTempFile("fulltext", ".txt");
        text.deleteOnExit();
        Files.write(text.toPath(), "Full text on stress in films.".getBytes("UTF-8"));
        // The location is typed text/plain, which FulltextFacade.isPlainText accepts at once
        // without looking up the .txt extension.
        Element el = new Element("art-1").addName("Stress in films", "en").addLanguage("en")
                .addLevel(JOURNAL, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE).addCategoryExtId("cat-algebra")
                .addContent(new Content("en").addLocation("text/plain", text.toURI().toString()));
        // One contributor has the role author and one coauthor, and the print shows the persons
        // count next to the serialized coauthors count.
        el.addContributor("Smith, John", "author", ContributorType.PERSON);
        el.addContributor("Nowak, Anna", "coauthor", ContributorType.PERSON);
        Ancestor journal = new Ancestor("jour-1", YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, "J. of Films");
        // The ISSN is attached to the journal ancestor, not to the article, so any ISSN printed
        // for the article comes from its ancestors.
        journal.getAdditionalIdentifiers().put("bwmeta1.id-class.ISSN", "1234-5678");
        // Ancestors go nearest first: the year 2009, then the journal. The converter receives true
        // as its second argument here and false for the book.
        SElement s = converter.convert(related(new CatalogElement("art-1", el), JOURNAL,
                new Ancestor("year-2009", YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, "2009"), journal), true);
        System.out.println(s.getExtId() + ": name=" + s.getDefaultName() + ", persons=" + s.getPersons().length
                + ", coauthors=" + s.getSerializedCoauthors().length + ", categories=" + s.getCategories().size()
                + ", issns=" + s.getIssns() + ", journal=" + s.getAncestorNames() + ", date precision="
                + s.getPublishDate().getPrecision() + ", fulltexts=" + s.getFulltexts());
        // A second element in the book hierarchy, whose only ancestor is a publisher. The print
        // reads the publisher name from the first info entry, cast to SBookInfo.
        String book = "bwmeta1.hierarchy-class.hierarchy_Book";
        Element bookEl = new Element("book-1").addName("Handbook").addLevel(book, YaddaIdConstants.ID_LEVEL_BOOK_BOOK);
        bookEl.addContributor("Green, Tom", "author", ContributorType.PERSON);
        s = converter.convert(related(new CatalogElement("book-1", bookEl), book,
                new Ancestor("pub-1", YaddaIdConstants.ID_LEVEL_BOOK_PUBLISHER, "Science Press")), false);
        System.out.println(s.getExtId() + ": name=" + s.getDefaultName() + ", persons=" + s.getPersons().length
                + ", publisher=" + ((SBookInfo) s.getInfos()[0]).getPublisherName());
    }

    /**
     * Stores the ancestors under the hierarchy key of the element's relations map, replacing any
     * list already there. It returns the same element so it can be passed straight on.
     * Arrays.asList wraps the varargs array in a fixed-size list. For example, related(ce,
     * JOURNAL, year, journal) leaves [year-2009, jour-1] under JOURNAL.
     */
    static CatalogElement related(CatalogElement ce, String hierarchy, Ancestor... nearestFirst) {
        ce.getRelations().put(hierarchy, Arrays.asList(nearestFirst));
        return ce;
    }

    static void similarity() throws Exception {
        System.out.println("== Similarity indexing and categorization documents");
        Element e1 = new Element("a1").addName("Prime gaps", "en").addKeywords("en", "primes");
        e1.addContributor("Kowalski, Jan", "author", ContributorType.PERSON);
        CatalogElement a1 = new CatalogElement("a1", e1);
        // Language and category are set on the catalog element itself. The print below looks up
        // each document by this same language and category pair: en/math for a1 and pl/physics for
        // a2.
        a1.setLanguage("en");
        a1.setCategory("math");
        // a2 has only a name, with no keywords or contributors, so its printed document shows what
        // is filled when those are absent.
        CatalogElement a2 = new CatalogElement("a2", new Element("a2").addName("Czarne dziury"));
        a2.setLanguage("pl");
        a2.setCategory("physics");
        CatalogElementToSimilarityDocumentConverter converter = new CatalogElementToSimilarityDocumentConverter();
        converter.setFulltextFacade(new FulltextFacade());
        converter.setContributorInfoBuilder(new ContributorInfoBuilder(new SimpleAuthorParser()));
        InMemorySimilarityIndex index = new InMemorySimilarityIndex();
        SimilarityIndexingNode node = new SimilarityIndexingNode();
        node.setConverter(converter);
        node.setSimilarityIndexFacade(index);
        // Both elements go through the node in one chunk. No target node is set, so the results
        // are read back from the index afterwards.
        node.init(new ProcessContext()).process(new Chunk(Arrays.asList(a1, a2)));
        for (String[] slot : new String[][] { { "en", "math" }, { "pl", "physics" } }) {
            SimilarityDocument d = index.getDocuments(slot[0], slot[1]).get(0);
            System.out.println("indexed in " + slot[0] + "/" + slot[1] + ": " + d.getId() + " name=" + d.getName()
                    + ", authors=" + d.getAuthors() + ", text=" + d.getText());
        }
        CatalogElementToCDocumentConverter cConverter = new CatalogElementToCDocumentConverter();
        cConverter.setFulltextFacade(new FulltextFacade());
        // The element's language is given as eng while its keywords are tagged en. The print shows
        // which language the categorization document ends up with.
        CDocument cd = cConverter.convert(new CatalogElement("c1", new Element("c1").addName("Title")
                .addLanguage("eng").addKeywords("en", "english-kw")));
        System.out.println("categorization document " + cd.getId() + " (language eng): language="
                + cd.getLanguage() + ", text=" + cd.getText());
    }

    static void sourceNodes() throws Exception {
        System.out.println("== Source nodes");
        InMemoryCatalog catalog = new InMemoryCatalog();
        // Three elements carry the math tag: a1 and a2 in colA, and b1 in colB. parent and child
        // are stored without a tag.
        catalog.storeElement(catalogElement("a1", "colA"), "math");
        catalog.storeElement(catalogElement("a2", "colA"), "math");
        catalog.storeElement(catalogElement("b1", "colB"), "math");
        CatalogElement parent = catalogElement("parent", "colA");
        // parent lists child as its child, and the update request further down starts from parent.
        parent.addChild("child");
        catalog.storeElement(parent);
        catalog.storeElement(catalogElement("child", "colA"));
        MetadataImporter importer = new MetadataImporter();
        MetadataImporterNode importerNode = new MetadataImporterNode();
        importerNode.setMetadataImporter(importer);
        FlatDateRangeSourceNode2 flat = new FlatDateRangeSourceNode2();
        flat.setIteratorFactory(catalog);
        flat.setTargetNode(importerNode);
        ProcessContext ctx = new ProcessContext();
        // Only a1 and a2 have both the math tag and collection colA. b1 has the tag but is in
        // colB, and the print checks that the importer got the first two and not b1.
        ctx.put("tags", new String[] { "math" });
        ctx.put("collection", "colA");
        // The range starts at the very instant catalogElement() stamps every element with, so the
        // elements lie on the lower bound. The [from, until) contract of createIdIterator includes
        // that bound. The range ends at the current time.
        flat.init(ctx).process(new DateRange(new Date(1704067200000L), new Date()));
        System.out.println("date range since 2024, tag math, collection colA: imported a1 "
                + (importer.getElement("a1") != null) + ", a2 " + (importer.getElement("a2") != null)
                + ", b1 (colB) " + (importer.getElement("b1") != null));
        // Declared final so the anonymous node can add to it. It records each item the update
        // source passes on, in arrival order.
        final List<String> got = new ArrayList<String>();
        UpdateRequestSourceNode2 updates = new UpdateRequestSourceNode2();
        updates.setIteratorFactory(catalog);
        // The anonymous node has no target of its own, so the null it returns from doProcess is
        // not passed anywhere.
        updates.setTargetNode(new SimpleAbstractNode<IProcessedElement, Object>() {
            protected Object doProcess(IProcessedElement data, Map<String, Serializable> args, IProcessListener l,
                    ProcessingStats s) {
                // A WriteStatusRequest is recorded as "status of" followed by its id. Anything
                // else is cast to CatalogElement and recorded by its ext id.
                got.add(data instanceof WriteStatusRequest ? "status of " + ((WriteStatusRequest) data).getId()
                        : ((CatalogElement) data).getExtId());
                return null;
            }
        });
        // Only the id parent is requested. The printed list shows every item the source passed on
        // for that request.
        updates.init(new ProcessContext()).process(Arrays.asList(new UpdateRequest("parent")));
        System.out.println("update of parent, target got: " + got);
        // a1 and a2 are read back without ancestors and go to the same importer that just imported
        // them.
        metadata(importer, catalog.readObject("a1", false), catalog.readObject("a2", false));
    }

    static CatalogElement catalogElement(String extId, String collection) {
        // Every element built here gets the same DOI value, so any two of them, such as a1 and a2
        // in metadata, share that identifier.
        CatalogElement ce = new CatalogElement(extId, new Element(extId).addName("Name of " + extId)
                .addIdentifier("bwmeta1.id-class.DOI", "10.1000/1"));
        ce.setElementTimestamp(new Date(1704067200000L)); // 2024-01-01
        // Each element joins exactly one collection, the one passed in.
        ce.getCollections().add(collection);
        return ce;
    }

    /**
     * Both nodes share the importer filled by sourceNodes. The matcher processes the first element
     * and the cleaner the second, each through its own new context. The print reports the matches
     * found for a1 and whether a2 is still held.
     */
    static void metadata(MetadataImporter importer, CatalogElement first, CatalogElement second) throws Exception {
        System.out.println("== Metadata match and clean");
        MetadataMatcherNode matcherNode = new MetadataMatcherNode();
        MetadataCleanerNode cleanerNode = new MetadataCleanerNode();
        matcherNode.setMetadataImporter(importer);
        cleanerNode.setMetadataImporter(importer);
        matcherNode.init(new ProcessContext()).process(first);
        cleanerNode.init(new ProcessContext()).process(second);
        System.out.println("matched a1 (same DOI as a2): matches " + importer.getMatches("a1")
                + "; cleaned a2: still stored " + (importer.getElement("a2") != null));
    }

    static void management() throws Exception {
        System.out.println("== Index optimization and browse relations");
        // The index manager is created with the index name articles. The same name goes into the
        // context under indexName for the optimize node.
        InMemoryIndexManager indexes = new InMemoryIndexManager("articles");
        OptimizeIndexNode<Object> optimize = new OptimizeIndexNode<Object>();
        optimize.setIndexManagerFacade(indexes);
        ProcessContext ctx = new ProcessContext();
        ctx.put("indexName", "articles");
        // These management nodes are run through start with their context, not through init and
        // process.
        optimize.start(ctx);
        System.out.println("optimizations of 'articles': " + indexes.getOptimizationCount("articles"));
        InMemoryBrowser browser = new InMemoryBrowser();
        // Returns a new RelationInfo named view_articles each time it is asked.
        ICommand<RelationInfo> view = new ICommand<RelationInfo>() {
            public RelationInfo getCommand() {
                return new RelationInfo("view_articles");
            }
        };
        RebuildRelationsNode<Object> rebuild = new RebuildRelationsNode<Object>();
        // The initializer and the rebuild node are given the same browser, so the print can check
        // the relation on that one object.
        rebuild.setInitializer(new BrowserViewsInitializer(browser, Collections.singletonList(view)));
        rebuild.setBrowserFacade(browser);
        ctx = new ProcessContext();
        ctx.put("markViewsAsReady", "");
        rebuild.start(ctx);
        System.out.println("relation view_articles exists " + browser.hasRelation("view_articles") + ", ready "
                + browser.relation("view_articles").isReady());
    }

    /**
     * Builds a license tag operation for one article and writes it through the two writer threads.
     */
    static void licenses() throws Exception {
        System.out.println("== Access licenses");
        InMemoryCatalog catalog = new InMemoryCatalog();
        // Catalog parts in BWMETA1 form: j1 carries the ISSN 1234-5678, and n1 a published date of
        // 2012-05.
        catalog.storePart("j1", "BWMETA1",
                "<element><identifier class=\"bwmeta1.id-class.ISSN\">1234-5678</identifier></element>");
        catalog.storePart("n1", "BWMETA1", "<element><date type=\"published\" from=\"2012-05\"/></element>");
        TitlegroupLicenseProcessorModule module = new TitlegroupLicenseProcessorModule();
        // The title group data is one semicolon-separated line held in memory. Its second field is
        // the same ISSN as in j1's part.
        module.setTitleGroupFile(new ByteArrayResource("physics;1234-5678;2000;".getBytes()));
        module.setCatalogFacade(catalog);
        module.setBwmetaSerializer(new SimpleBwmetaSerializer());
        LicenseTagOperationCreatorFacade facade = new LicenseTagOperationCreatorFacade();
        // The processor and the picker are registered under the same key, #titlegroup. init runs
        // only after both maps are set.
        facade.setLicenseProcessorsMap(Collections.singletonMap("#titlegroup", module));
        facade.setLicensePickersMap(Collections.singletonMap("#titlegroup", new ElsevierTitlegroupsLicensePicker()));
        HashMap<String, Serializable> context = new HashMap<String, Serializable>();
        facade.init(context);
        String old = "aas.security.license.elsevier:titlegroup:old";
        // a1 is an article whose ancestors, nearest first, are number n1 and journal j1, the two
        // ids whose parts the catalog holds. The ancestor names are null.
        CatalogElement a1 = related(new CatalogElement("a1", new Element("a1")
                .addLevel(JOURNAL, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE)), JOURNAL,
                new Ancestor("n1", YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER, null),
                new Ancestor("j1", YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, null));
        // The old license sits in the element's license set and also, with the lic: prefix, as a
        // tag on a1 in the editor. The same prefix is given to prepareTagOperation.
        a1.getLicenses().add(old);
        InMemoryEditor editor = new InMemoryEditor();
        editor.addObject("a1", "lic:" + old);
        HashSet<String> titlegroup = new HashSet<String>(Arrays.asList("#titlegroup"));
        ComplexEditorStorageBatchHolder batch = new ComplexEditorStorageBatchHolder();
        // The same titlegroup set is passed for both set arguments, and the license config is
        // null.
        TagOperation op = facade.prepareTagOperation(new LicenseProcessingContext<CatalogElement,
                ComplexEditorStorageBatchHolder>(a1, batch, null, context), "lic:", titlegroup, titlegroup);
        // The text of the added tags is built before the operation goes into the batch. It is then
        // stored under the LICENSE_LOG part of the operation's object.
        String added = "added " + Arrays.toString(op.getTagsToAdd());
        batch.putEditorOperation(op);
        batch.putStorageOperation(new StorageOperation(op.getObject(), "LICENSE_LOG", added));
        InMemoryStorage storage = new InMemoryStorage();
        WriteEditorThread editorThread = new WriteEditorThread(Thread.currentThread(), editor);
        WriteStorageThread storageThread = new WriteStorageThread(Thread.currentThread(), storage);
        // Both threads are started before any batch is put. Each is given the current thread and
        // the editor or storage it writes to.
        editorThread.start();
        storageThread.start();
        editorThread.put(batch.getEditorBatchToRead());
        storageThread.put(batch.getStorageBatchToRead());
        // After each thread gets its single batch, noMoreInput tells it nothing else will come.
        // join then waits for both to finish, so the print reads the editor and storage after
        // their writes.
        editorThread.noMoreInput();
        storageThread.noMoreInput();
        editorThread.join();
        storageThread.join();
        System.out.println("a1, an article of number n1 (2012-05) of journal j1, written: editor tags "
                + editor.getTags("a1") + ", storage LICENSE_LOG '" + storage.getPart("a1", "LICENSE_LOG") + "'");
    }
}
