// The host's part: creates the module's real classes, hands them the in-memory stand-ins of
// stubs/, runs each job once and prints what came back.
package pl.edu.sybeto.yadda.process.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.springframework.core.io.ByteArrayResource;
import pl.edu.sybeto.yadda.client.browser.initializer.BrowserViewsInitializer;
import pl.edu.sybeto.yadda.client.category.CategoryService;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.client.model.Chunk;
import pl.edu.sybeto.yadda.client.model.MetaStatus;
import pl.edu.sybeto.yadda.client.model.UpdateRequest;
import pl.edu.sybeto.yadda.client.model.WriteStatusRequest;
import pl.edu.sybeto.yadda.client.utils.contributor.ContributorInfoBuilder;
import pl.edu.sybeto.yadda.desklight.model.Affiliation;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.Contributor.ContributorType;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.LocalizedString;
import pl.edu.sybeto.yadda.desklight.model.PartialDate;
import pl.edu.sybeto.yadda.desklight.model.reference.SimpleBwmetaSerializer;
import pl.edu.sybeto.yadda.process.IProcess;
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
import pl.edu.sybeto.yadda.process.license.processor.ILicenseProcessorModule;
import pl.edu.sybeto.yadda.process.license.processor.LicenseProcessingContext;
import pl.edu.sybeto.yadda.process.license.processor.TitlegroupLicenseProcessorModule;
import pl.edu.sybeto.yadda.process.license.processor.holder.ComplexEditorStorageBatchHolder;
import pl.edu.sybeto.yadda.process.license.processor.holder.LicenseCollectionHolder;
import pl.edu.sybeto.yadda.process.license.processor.picker.ILicensePicker;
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
import pl.edu.sybeto.yadda.search.model.SDate;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.service2.browse.facade.InMemoryBrowser;
import pl.edu.sybeto.yadda.service2.browse.facade.Relation;
import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;
import pl.edu.sybeto.yadda.service2.catalog.InMemoryCatalog;
import pl.edu.sybeto.yadda.service2.categorization.CDocument;
import pl.edu.sybeto.yadda.service2.editor.InMemoryEditor;
import pl.edu.sybeto.yadda.service2.editor.TagOperation;
import pl.edu.sybeto.yadda.service2.index.InMemoryIndexManager;
import pl.edu.sybeto.yadda.service2.process.progress.ProcessProgressMonitor;
import pl.edu.sybeto.yadda.service2.session.ISessionFacade;
import pl.edu.sybeto.yadda.service2.similarity.InMemorySimilarityIndex;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.storage.InMemoryStorage;
import pl.edu.sybeto.yadda.tools.content.SimpleAuthorParser;
import pl.edu.sybeto.yadda.tools.initializer.ICommand;
import pl.edu.sybeto.yadda.tools.mdi.MetadataImporter;

public class Example {

    public static void main(String[] args) throws Exception {
        issue2();
        issue3();
        issue4();
        issue5();
        issue6();
        issue7();
    }

    /** Issue 2: a field boost modifier scored on a matching and a non-matching element. */
    static void issue2() {
        System.out.println("== Boost: FieldBoostModifier on field 'name' ==");
        FieldBoostModifier modifier = new FieldBoostModifier();
        modifier.setField("name");
        modifier.setContainsList(Arrays.asList("Quantum"));
        modifier.setExactList(Arrays.asList("Graph theory"));
        modifier.setBoost(2.5f);
        SElement matching = new SElement();
        matching.setDefaultName("Notes on algebra");
        matching.setOtherNames(new String[] { "  graph THEORY " });
        SElement other = new SElement();
        other.setDefaultName("Notes on algebra");
        System.out.println("matching element boost: " + modifier.getBoost(matching));
        System.out.println("other element boost: " + modifier.getBoost(other));
    }

    static void issue3() throws Exception {
        ContributorType P = ContributorType.PERSON;
        CategoryService cats = new CategoryService();
        cats.addCategory("cat-math", "msc", "00", null);
        cats.addCategory("cat-algebra", "msc", "08", "cat-math");
        cats.addCategory("cat-groups", "msc", "20", "cat-math");
        CatalogElementToSElementConverter conv = new CatalogElementToSElementConverter();
        conv.setAuthorParser(new SimpleAuthorParser());
        conv.setCategoryService(cats);
        conv.setFulltextFacade(new FulltextFacade());
        conv.initialize();

        File txt = File.createTempFile("fulltext", ".txt");
        txt.deleteOnExit();
        Files.write(txt.toPath(), "Full text: stress in łódź films.".getBytes("UTF-8"));
        String h = "bwmeta1.hierarchy-class.hierarchy_", jh = h + "Journal", bh = h + "Book", id = "bwmeta1.id-class.";
        Element el = new Element("art-1").addName("Stress in films", "en").addName("Naprężenia w warstwach", "pl")
                .addDescription("About stress.", "en").addDescription("O naprężeniach.", "pl").addLanguage("en").addLanguage("pl")
                .addLevel(jh, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE).addAttribute("baztech.autor.adress", "Warsaw")
                .addAttribute("note", "not indexed").addAttribute("conference.title", " Films 2009 ")
                .addIdentifier(id + "ISBN", "978-3-16-148410-0").addIdentifier(id + "DOI", "10.1000/1")
                .addKeywords("en", "stress", "films").addCitation(" Smith J., Films, 2001 ").addCitation("  ")
                .addCategoryExtId("cat-algebra").addCategoryExtId("cat-groups").addCategoryExtId("cat-unknown")
                .addContent(new Content("en").addLocation("text/plain", txt.toURI().toString())
                        .addLocation("application/pdf", "file:/none/a.pdf"));
        contributor(el, 3, "Institute X", "author", ContributorType.INSTITUTION);
        contributor(el, 2, "Nowak, Anna", "coauthor", P);
        contributor(el, 1, "Jan Kowalski", "author", P).addAffiliation(new Affiliation("Warsaw"));
        contributor(el, 0, "Smith, John", "author", P).addAffiliation(new Affiliation("MIT"));
        CatalogElement article = new CatalogElement("art-1", el);
        article.getLicenses().add("open");
        article.getCollections().add("physics");
        article.getContentLicenses().add("cc-by");
        Ancestor volume = new Ancestor("vol-12", YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, "Vol. 12");
        volume.setRemoteContent(true);
        Ancestor journal = new Ancestor("jour-1", YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, "J. of Films");
        journal.getAdditionalIdentifiers().put(id + "ISSN", "1234-5678");
        journal.getAdditionalIdentifiers().put(id + "EISSN", "8765-4321");
        journal.getAdditionalNames().add("J. Films");
        journal.getContributors().add(new Contributor("Brown, Mary", "editor", P));
        relate(article, jh, volume, new Ancestor("year-2009", YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, "2009"), journal);
        print(conv.convert(article, true));

        Element bookEl = new Element("book-1").addName("Handbook").addLevel(bh, YaddaIdConstants.ID_LEVEL_BOOK_BOOK);
        bookEl.addContributor("Green, Tom", "author", P);
        CatalogElement book = new CatalogElement("book-1", bookEl);
        relate(book, bh, new Ancestor("pub-1", YaddaIdConstants.ID_LEVEL_BOOK_PUBLISHER, "Science Press"));
        print(conv.convert(book, false));

        CatalogElement chapter = new CatalogElement("chap-1", new Element("chap-1").addName("Chapter 1")
                .addLevel(bh, "bwmeta1.level.hierarchy_Book_Chapter").addDate("published", "2011-05"));
        Ancestor bookAnc = new Ancestor("book-1", YaddaIdConstants.ID_LEVEL_BOOK_BOOK, "Handbook");
        bookAnc.getAdditionalIdentifiers().put(id + "ISBN", "978-0-306-40615-7");
        bookAnc.getAdditionalIdentifiers().put(id + "ISSN", "2049-3630");
        bookAnc.setPublishedDate(new PartialDate("2010"));
        relate(chapter, bh, bookAnc);
        print(conv.convert(chapter, false));

        String sh = h + "Scientific";
        CatalogElement work = new CatalogElement("work-1", new Element("work-1").addName("PhD thesis")
                .addLevel(sh, YaddaIdConstants.ID_LEVEL_SCIENTIFIC_WORK));
        Ancestor inst = new Ancestor("inst-1", YaddaIdConstants.ID_LEVEL_SCIENTIFIC_INSTITUTION, "Faculty X");
        inst.getContributors().add(new Contributor("White, Eve", "author", P));
        relate(work, sh, new Ancestor("ent-1", YaddaIdConstants.ID_LEVEL_SCIENTIFIC_ENTITY, "Lab X"), inst);
        print(conv.convert(work, false));
    }

    static Contributor contributor(Element el, int position, String text, String role, ContributorType t) {
        Contributor c = new Contributor(text, role, t);
        c.setPosition(position);
        el.addContributor(c);
        return c;
    }

    static void relate(CatalogElement ce, String hierarchy, Ancestor... nearestFirst) {
        ce.getRelations().put(hierarchy, Arrays.asList(nearestFirst));
    }

    /** Set, non-empty properties; authors/coauthors only serialized. */
    static void print(SElement s) throws Exception {
        System.out.println("SElement " + s.getExtId() + ":\n  " + StringUtils.join(props(s).values(), "\n  "));
    }

    static TreeMap<String, String> props(Object bean) throws Exception {
        List<String> skip = Arrays.asList("extId", "authors", "coauthors", "contributorId", "class", "type");
        TreeMap<String, String> res = new TreeMap<String, String>();
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName().replaceFirst("^(get|is)", "");
            n = n.isEmpty() ? n : Character.toLowerCase(n.charAt(0)) + n.substring(1);
            if (n.equals(m.getName()) || m.getParameterTypes().length > 0 || skip.contains(n)) {
                continue;
            }
            String v = show(m.invoke(bean));
            if (v != null && !v.equals("[]") && !v.equals("false")) {
                res.put(n, n + "=" + v);
            }
        }
        return res;
    }

    static String show(Object v) throws Exception {
        if (v instanceof Object[]) {
            v = Arrays.asList((Object[]) v);
        }
        if (v instanceof Collection) {
            List<String> items = new ArrayList<String>();
            for (Object o : (Collection<?>) v) {
                items.add(show(o));
            }
            return items.toString();
        }
        if (v instanceof SDate) {
            SDate d = (SDate) v;
            return new SimpleDateFormat("yyyy-MM-dd").format(d.getDate()) + " (" + d.getPrecision() + ")";
        }
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Enum) {
            return v == null ? null : v.toString();
        }
        return v.getClass().getSimpleName() + props(v).values();
    }

    static void issue4() throws Exception {
        System.out.println("== Issue 4: similarity documents, CDocuments, SimilarityIndexingNode");
        File ft = File.createTempFile("fulltext", ".txt");
        ft.deleteOnExit();
        FileOutputStream out = new FileOutputStream(ft);
        out.write("Full text about prime gaps.".getBytes("UTF-8"));
        out.close();

        Element e1 = new Element("a1").addName("Prime gaps", "en").addDescription("On gaps between primes", "en")
                .addKeywords("en", "primes", "gaps").addKeywords("pl", "liczby pierwsze")
                .addContent(new Content("en").addLocation("text/plain", ft.toURI().toString()));
        e1.addLevel("bwmeta1.hierarchy-class.hierarchy_Journal", YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE);
        e1.addContributor("Kowalski, Jan", "author", ContributorType.PERSON);
        e1.addContributor("Smith, Ann", "", ContributorType.PERSON);
        e1.addContributor("Editor, Ed", "editor", ContributorType.PERSON);
        CatalogElement a1 = ce(e1, "en", "math");
        a1.getLicenses().add("open");
        a1.getRelations().put("bwmeta1.hierarchy-class.hierarchy_Journal", Arrays.asList(
                new Ancestor("j1", YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, "Journal of Numbers")));
        CatalogElement a2 = ce(new Element("a2").addName("Czarne dziury").addKeywords("pl", "grawitacja")
                .addKeywords("en", "gravity"), "pl", "physics");
        CatalogElement a3 = ce(new Element("a3").addName("Quarks"), "en", "physics");
        CatalogElement d1 = new CatalogElement("d1", null);
        d1.setDeleted(true);
        CatalogElement n1 = ce(new Element("n1").addName("No category"), "en", null);

        InMemorySimilarityIndex index = new InMemorySimilarityIndex();
        SimilarityDocument old = new SimilarityDocument();
        old.setId("d1");
        ISessionFacade<SimilarityDocument> s = index.connect("en", "math");
        s.add(Collections.singletonList(old));
        s.commit();

        CatalogElementToSimilarityDocumentConverter conv = new CatalogElementToSimilarityDocumentConverter();
        conv.setFulltextFacade(new FulltextFacade());
        conv.setContributorInfoBuilder(new ContributorInfoBuilder(new SimpleAuthorParser()));
        SimilarityIndexingNode node = new SimilarityIndexingNode();
        node.setConverter(conv);
        node.setSimilarityIndexFacade(index);

        System.out.println("index before: " + dump(index));
        node.init(new ProcessContext()).process(new Chunk(Arrays.asList(a1, a2, a3, d1, n1)));
        System.out.println("index after:  " + dump(index));
        printSimDoc(index.getDocuments("en", "math").get(0));
        printSimDoc(index.getDocuments("pl", "physics").get(0));

        CatalogElementToCDocumentConverter cconv = new CatalogElementToCDocumentConverter();
        cconv.setFulltextFacade(new FulltextFacade());
        for (String lang : new String[] { "eng", "xyz" }) {
            CDocument cd = cconv.convert(ce(new Element("c-" + lang).addName("Title").addLanguage(lang)
                    .addKeywords("en", "english-kw").addKeywords("de", "deutsch-kw"), null, null));
            System.out.println("CDocument id=" + cd.getId() + " language=" + cd.getLanguage() + " text=[" + cd.getText() + "]");
        }
    }

    static CatalogElement ce(Element el, String lang, String category) {
        CatalogElement ce = new CatalogElement(el.getExtId(), el);
        ce.setLanguage(lang);
        ce.setCategory(category);
        return ce;
    }

    static String dump(InMemorySimilarityIndex index) {
        StringBuilder sb = new StringBuilder();
        for (String lang : index.getLanguages()) {
            for (String cat : index.getCategories(lang)) {
                sb.append(lang).append('/').append(cat).append(':');
                for (SimilarityDocument d : index.getDocuments(lang, cat)) {
                    sb.append(' ').append(d.getId());
                }
                sb.append("; ");
            }
        }
        return sb.toString();
    }

    static void printSimDoc(SimilarityDocument d) {
        System.out.println("SimilarityDocument " + d.getId() + " [" + d.getLanguage() + "/" + d.getCategory() + "]"
                + "\n  name:     " + d.getName() + "\n  text:     " + d.getText() + "\n  authors:  " + StringUtils.join(d.getAuthors(), " | ")
                + "\n  licenses: " + d.getLicenses() + "\n  values:");
        for (String v : d.getValues()) {
            System.out.println("    " + v);
        }
    }

    static void issue5() throws Exception {
        // A catalog whose read of "broken" fails.
        InMemoryCatalog catalog = new InMemoryCatalog() {
            public CatalogElement readObject(String extId, boolean fetchAncestors) throws Exception {
                if ("broken".equals(extId)) {
                    throw new IllegalStateException("disk error reading " + extId);
                }
                return super.readObject(extId, fetchAncestors);
            }
        };
        CatalogElement a1 = element5("a1", day5(10), "colA");
        a1.getRelations().put("bwmeta1.hierarchy-class.hierarchy_Journal",
                Arrays.asList(new Ancestor("j1", "bwmeta1.level.hierarchy_Journal_Journal", "Journal of Algebra")));
        catalog.storeElement(a1, "math");
        catalog.storeElement(element5("a2", day5(20), "colA"), "math", "open");
        catalog.storeElement(element5("b1", day5(25), "colB"), "math");
        catalog.storeElement(element5("p1", day5(30), "colA"), "physics");
        catalog.storeElement(element5("old", day5(-40), "colA"), "math");
        catalog.storeElement(element5("broken", day5(15), "colA"), "math");
        CatalogElement gone = element5("gone", day5(18), "colA");
        gone.setDeleted(true);
        gone.setElement(null);
        catalog.storeElement(gone, "math");
        for (int i = 1; i <= 9; i++) {
            catalog.storeElement(element5("bulk" + i, day5(40 + i), "colA"), "math");
        }
        CatalogElement parent = element5("parent", day5(50), "colA");
        parent.addChild("child1");
        parent.addChild("child2");
        catalog.storeElement(parent);
        catalog.storeElement(element5("child1", day5(51), "colA"));
        catalog.storeElement(element5("child2", day5(52), "colA"));
        CatalogElement fresh = element5("fresh", day5(53), "colA");
        fresh.setStatus(new MetaStatus(fresh.getElement(), day5(54)));
        catalog.storeElement(fresh);

        System.out.println("== Flat rebuild, days 0..60, tags [math], collection colA, with ancestors");
        MetadataImporter importer = new MetadataImporter();
        MetadataImporterNode mdi = new MetadataImporterNode();
        mdi.setMetadataImporter(importer);
        FlatDateRangeSourceNode2 flat = new FlatDateRangeSourceNode2();
        flat.setIteratorFactory(catalog);
        flat.setFetchAncestors(true);
        flat.setTargetNode(mdi);
        ProcessContext ctx = context5();
        ctx.put("tags", new String[] { "math" });
        ctx.put("collection", "colA");
        flat.init(ctx).process(new DateRange(day5(0), day5(60)));
        List<String> imported = new ArrayList<String>();
        for (String id : catalog.getElementIds()) {
            if (importer.getElement(id) != null) {
                imported.add(id + (importer.getAncestors(id).getHierarchies().isEmpty() ? ""
                        : "(ancestors " + importer.getAncestors(id).getHierarchies() + ")"));
            }
        }
        System.out.println("imported by MetadataImporterNode: " + imported);
        report5(ctx, FlatDateRangeSourceNode2.TASK_NAME);

        System.out.println("== Flat rebuild, onlyDeleted, no filters");
        List<Object> got = new ArrayList<Object>();
        flat = new FlatDateRangeSourceNode2();
        flat.setIteratorFactory(catalog);
        flat.setOnlyDeleted(true);
        flat.setTargetNode(collector5(got));
        ctx = context5();
        flat.init(ctx).process(new DateRange(null, null));
        System.out.println("target got: " + got);
        report5(ctx, FlatDateRangeSourceNode2.TASK_NAME);

        System.out.println("== Update requests: parent, fresh, nosuch, child1, parent");
        got.clear();
        UpdateRequestSourceNode2 urs = new UpdateRequestSourceNode2();
        urs.setIteratorFactory(catalog);
        urs.setTargetNode(collector5(got));
        ctx = context5();
        urs.init(ctx).process(Arrays.asList(new UpdateRequest("parent"), new UpdateRequest("fresh"),
                new UpdateRequest("nosuch"), new UpdateRequest("child1"), new UpdateRequest("parent")));
        System.out.println("target got: " + got);
        report5(ctx, UpdateRequestSourceNode2.TASK_NAME);
    }

    static Date day5(int day) {
        return new Date(1704067200000L + day * 86400000L); // 2024-01-01 + day
    }

    static CatalogElement element5(String id, Date updated, String collection) {
        CatalogElement ce = new CatalogElement(id, new pl.edu.sybeto.yadda.desklight.model.Element(id));
        ce.getElement().getNames().add(new LocalizedString("Name of " + id, "en"));
        ce.setElementTimestamp(updated);
        ce.getCollections().add(collection);
        return ce;
    }

    static ProcessContext context5() {
        ProcessContext ctx = new ProcessContext(new IProcessListener() {
            public void notifyEvent(String event, String[] args, String level, String message) {
                System.out.println("listener: " + level + " " + event + " " + Arrays.toString(args) + ": "
                        + message.split("\n")[0].trim());
            }
        });
        ctx.put("ProcessProgressMonitor", new ProcessProgressMonitor());
        return ctx;
    }

    static <T> SimpleAbstractNode<T, Object> collector5(final List<Object> got) {
        return new SimpleAbstractNode<T, Object>() {
            protected Object doProcess(T data, Map<String, Serializable> args, IProcessListener l,
                    ProcessingStats s) {
                if (data instanceof WriteStatusRequest) {
                    WriteStatusRequest w = (WriteStatusRequest) data;
                    got.add("status(" + w.getId() + ", related " + w.getStatus().getTimestampsOfRelatedObjects().keySet() + ")");
                } else {
                    got.add(((CatalogElement) data).getExtId());
                }
                return null;
            }
        };
    }

    static void report5(ProcessContext ctx, String task) {
        ProcessProgressMonitor m = (ProcessProgressMonitor) ctx.get("ProcessProgressMonitor");
        System.out.println("monitor: total " + m.getTotal(task) + ", progress " + m.getProgress(task)
                + ", finished " + m.isFinished(task));
        Map<?, ?> stats = (Map<?, ?>) ctx.get("PROCESSING_STATS");
        for (String key : new String[] { "ROOT_OBJECTS_PROCESSED", "TOTAL_OBJECTS_PROCESSED", "OBJECTS_SKIPPED" }) {
            if (stats.containsKey(key)) {
                System.out.println("stats: " + key + " = " + stats.get(key));
            }
        }
    }

    static void issue6() throws Exception {
        System.out.println("== issue 6: management and metadata nodes");
        issue6Optimize();
        issue6Relations();
        issue6Metadata();
    }

    static ProcessContext issue6Context(String... keysAndValues) {
        ProcessContext ctx = new ProcessContext(new IProcessListener() {
            public void notifyEvent(String event, String[] args, String level, String message) {
                System.out.println("  listener: " + event + " " + level + " " + message.split("\n")[0].trim());
            }
        });
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ctx.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return ctx;
    }

    static void issue6Optimize() {
        InMemoryIndexManager indexes = new InMemoryIndexManager("articles", "authors");
        OptimizeIndexNode<Object> node = new OptimizeIndexNode<Object>();
        node.setIndexManagerFacade(indexes);
        String[][] runs = { { "indexName", "articles" }, { "indexName", "authors" }, { "indexName", "articles" }, {},
                { "indexName", "nosuch" } };
        for (String[] run : runs) {
            IProcess<Object, Object> p = node.start(issue6Context(run));
            System.out.println("optimize " + Arrays.toString(run) + " -> " + (p == null ? "null" : "process")
                    + "; optimizations: articles=" + indexes.getOptimizationCount("articles") + " authors="
                    + indexes.getOptimizationCount("authors"));
        }
    }

    static void issue6Relations() {
        InMemoryBrowser browser = new InMemoryBrowser();
        List<ICommand<RelationInfo>> commands = new ArrayList<ICommand<RelationInfo>>();
        for (final String name : new String[] { "view_articles", "view_authors" }) {
            commands.add(new ICommand<RelationInfo>() {
                public RelationInfo getCommand() {
                    return new RelationInfo(name);
                }
            });
        }
        RebuildRelationsNode<Object> node = new RebuildRelationsNode<Object>();
        node.setInitializer(new BrowserViewsInitializer(browser, commands));
        node.setBrowserFacade(browser);
        String[][] runs = { {}, { "markViewsAsReady", "" }, {}, { "forceRecreate", "" },
                { "forceRecreate", "", "markViewsAsReady", "" } };
        for (String[] run : runs) {
            List<Relation> before = browser.getRelations();
            IProcess<Object, Object> p = node.start(issue6Context(run));
            StringBuilder sb = new StringBuilder();
            for (Relation r : browser.getRelations()) {
                sb.append(" ").append(r.getName()).append(r.isReady() ? "(ready" : "(not ready")
                        .append(before.contains(r) ? ")" : ", new)");
            }
            System.out.println("rebuild " + Arrays.toString(run) + " -> " + (p == null ? "null" : "process")
                    + "; relations:" + sb);
        }
    }

    static CatalogElement issue6Element(String extId, String name, String doi, String journal) {
        pl.edu.sybeto.yadda.desklight.model.Element el = new pl.edu.sybeto.yadda.desklight.model.Element(extId);
        el.addName(name).addIdentifier("bwmeta1.id-class.DOI", doi);
        CatalogElement ce = new CatalogElement(extId, el);
        ce.getRelations().put("bwmeta1.hierarchy-class.hierarchy_Journal", Arrays.asList(
                new Ancestor(journal + "-vol1", "bwmeta1.level.hierarchy_Journal_Volume", "Volume 1"),
                new Ancestor(journal, "bwmeta1.level.hierarchy_Journal_Journal", "Journal " + journal)));
        ce.getRelations().put("bwmeta1.hierarchy-class.hierarchy_Scientific", Arrays.asList(
                new Ancestor("inst-1", "bwmeta1.level.hierarchy_Scientific_Institution", "Institute One")));
        return ce;
    }

    static void issue6Metadata() throws Exception {
        MetadataImporter importer = new MetadataImporter();
        MetadataImporterNode importNode = new MetadataImporterNode();
        MetadataMatcherNode matchNode = new MetadataMatcherNode();
        MetadataCleanerNode cleanNode = new MetadataCleanerNode();
        importNode.setMetadataImporter(importer);
        matchNode.setMetadataImporter(importer);
        cleanNode.setMetadataImporter(importer);
        List<CatalogElement> items = Arrays.asList(issue6Element("art-1", "On graphs", "10.1000/1", "jA"),
                issue6Element("art-2", "Graphs revisited", "10.1000/1", "jB"),
                issue6Element("art-3", "On lattices", "10.1000/3", "jA"));
        IProcess<CatalogElement, CatalogElement> imp = importNode.init(new ProcessContext());
        IProcess<CatalogElement, CatalogElement> match = matchNode.init(new ProcessContext());
        IProcess<CatalogElement, CatalogElement> clean = cleanNode.init(new ProcessContext());
        for (CatalogElement ce : items) {
            imp.process(ce);
        }
        issue6Print("after import of 3", importer, items);
        for (CatalogElement ce : items) {
            match.process(ce);
        }
        issue6Print("after matching all 3", importer, items);
        clean.process(items.get(1));
        issue6Print("after cleaning art-2", importer, items);
        match.process(items.get(0));
        issue6Print("after matching art-1 again", importer, items);
    }

    static void issue6Print(String title, MetadataImporter importer, List<CatalogElement> items) {
        System.out.println("importer " + title + ":");
        for (CatalogElement ce : items) {
            String id = ce.getExtId();
            if (importer.getElement(id) == null) {
                System.out.println("  " + id + ": not stored; matches=" + importer.getMatches(id));
                continue;
            }
            StringBuilder anc = new StringBuilder();
            for (String h : importer.getAncestors(id).getHierarchies()) {
                anc.append(" ").append(h.substring(h.lastIndexOf('_') + 1)).append("=[");
                for (Ancestor a : importer.getAncestors(id).getAncestorsOfHierarchy(h)) {
                    anc.append(" ").append(a.getExtid());
                }
                anc.append(" ]");
            }
            System.out.println("  " + id + " '" + importer.getElement(id).getName() + "' ancestors:" + anc
                    + "; matches=" + importer.getMatches(id));
        }
    }

    static void issue7() throws Exception {
        System.out.println("== Issue 7: license processing");
        String tg = "aas.security.license.elsevier:titlegroup:", other = "aas.security.license.other";
        String j = YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, n = YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER;
        InMemoryCatalog catalog = new InMemoryCatalog();
        catalog.storePart("j2", "BWMETA1",
                "<element><identifier class=\"bwmeta1.id-class.ISSN\">8765-4321</identifier></element>");
        TitlegroupLicenseProcessorModule module = new TitlegroupLicenseProcessorModule();
        module.setTitleGroupFile(new ByteArrayResource("physics;1234-5678;2000;\ncell-backfile;8765-4321;2000;".getBytes()));
        module.setCatalogFacade(catalog);
        SimpleBwmetaSerializer serializer = new SimpleBwmetaSerializer();
        module.setBwmetaSerializer(serializer);
        module.setBwmeta2Serializer(serializer);
        module.setSupportedCollectionNames(Arrays.asList("elsevier"));
        HashMap<String, Serializable> context = new HashMap<String, Serializable>();
        module.init(context);

        CatalogElement j1 = ce7("j1", j, "elsevier");
        j1.getElement().addIdentifier("bwmeta1.id-class.ISSN", "1234-5678");
        CatalogElement n1 = ce7("n1", n, "elsevier", "j1", j);
        n1.getElement().addDate("published", "2012-05");
        CatalogElement a1 = ce7("a1", YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, "elsevier", "n1", n, "j1", j);
        CatalogElement a2 = ce7("a2", YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, "elsevier",
                "v2", YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, "j2", j);
        a2.getRelations().values().iterator().next().get(0).setPublishedDate(new PartialDate("2010"));
        CatalogElement n2 = ce7("n2", n, "elsevier", "j2", j);
        String lastMonth = new DateTime().minusMonths(1).toString("yyyy-MM-dd");
        n2.getElement().addDate("published", lastMonth);
        System.out.println("titlegroups physics, cell-backfile (on hold); licenses of journal j1, number n1 (2012-05), "
                + "article a1 of n1, a2 of j2 (catalog only) in a volume of 2010, n2 of j2 (" + lastMonth + "):");
        for (CatalogElement ce : new CatalogElement[] {j1, n1, a1, a2, n2}) {
            LicenseCollectionHolder holder = new LicenseCollectionHolder();
            module.process(new LicenseProcessingContext<CatalogElement, LicenseCollectionHolder>(ce, holder, null, context));
            System.out.println("  " + ce.getExtId() + ": " + holder.getLicenses());
        }

        LicenseTagOperationCreatorFacade facade = new LicenseTagOperationCreatorFacade();
        facade.setLicenseProcessorsMap(Collections.<String, ILicenseProcessorModule<CatalogElement,
                LicenseCollectionHolder>>singletonMap("#titlegroup", module));
        facade.setLicensePickersMap(Collections.<String, ILicensePicker>singletonMap("#titlegroup",
                new ElsevierTitlegroupsLicensePicker()));
        facade.init(context);

        a1.getLicenses().addAll(Arrays.asList(tg + "old", other));
        InMemoryEditor editor = new InMemoryEditor();
        editor.addObject("a1", "lic:" + tg + "old", "lic:" + other);
        editor.addObject("n1");
        ComplexEditorStorageBatchHolder batch = new ComplexEditorStorageBatchHolder();
        System.out.println("a1 has " + a1.getLicenses() + ", n1 none; operations (remove / add):");
        op7(facade, a1, batch, context, set7("#titlegroup"), "#titlegroup");
        op7(facade, a1, batch, context, null, "aas.security.license.public");
        op7(facade, n1, batch, context, set7("*"), "#titlegroup");
        op7(facade, a1, batch, context, set7("*"), tg + "old", other);
        System.out.println("holder's editor batch (a1 folded):");
        for (Object op : batch.getEditorBatchToRead()) {
            System.out.println("  " + show7((TagOperation) op));
        }

        InMemoryStorage storage = new InMemoryStorage();
        WriteEditorThread et = new WriteEditorThread(Thread.currentThread(), editor);
        WriteStorageThread st = new WriteStorageThread(Thread.currentThread(), storage);
        et.start();
        et.put(batch.getEditorBatchToRead());
        et.noMoreInput();
        st.start();
        st.put(batch.getStorageBatchToRead());
        st.noMoreInput();
        et.join();
        st.join();
        System.out.println("editor tags after: a1=" + editor.getTags("a1") + ", n1=" + editor.getTags("n1"));
        System.out.println("storage LICENSE_LOG of n1: " + storage.getPart("n1", "LICENSE_LOG"));
    }

    /** Ancestors as (extId, level) pairs, nearest first. */
    static CatalogElement ce7(String extId, String level, String collection, String... ancestors) {
        String h = "bwmeta1.hierarchy-class.hierarchy_Journal";
        CatalogElement ce = new CatalogElement(extId, new Element(extId).addLevel(h, level));
        ce.getCollections().add(collection);
        Ancestor[] list = new Ancestor[ancestors.length / 2];
        for (int i = 0; i < list.length; i++) {
            list[i] = new Ancestor(ancestors[2 * i], ancestors[2 * i + 1], null);
        }
        ce.getRelations().put(h, Arrays.asList(list));
        return ce;
    }

    static void op7(LicenseTagOperationCreatorFacade facade, CatalogElement ce, ComplexEditorStorageBatchHolder batch,
            HashMap<String, Serializable> context, HashSet<String> remove, String... adds) throws Exception {
        TagOperation op = facade.prepareTagOperation(new LicenseProcessingContext<CatalogElement,
                ComplexEditorStorageBatchHolder>(ce, batch, null, context), "lic:", remove, set7(adds));
        System.out.println("  " + ce.getExtId() + " " + remove + " / " + Arrays.toString(adds) + " -> " + show7(op));
        if (op != null) {
            batch.putEditorOperation(op);
            batch.putStorageOperation(new StorageOperation(op.getObject(), "LICENSE_LOG", show7(op)));
        }
    }

    static HashSet<String> set7(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    static String show7(TagOperation op) {
        return op == null ? "null" : op.getObject() + " add " + Arrays.toString(op.getTagsToAdd())
                + " remove " + Arrays.toString(op.getTagsToRemove());
    }
}
