/*
 * Checks LicenseTagOperationCreatorFacade.prepareTagOperation. It turns a remove set and an add
 * set into one TagOperation against the element's current licenses, with "p:" put in front of
 * every tag. An entry starting with "#" names the module and picker registered under that key. "*"
 * means all current licenses. Other entries are literal licenses. `prepare` registers a titlegroup
 * module with an empty file, and a picker, under "#tg", and calls init before building the
 * operation. A null result means nothing would change.
 */
package pl.edu.sybeto.yadda.process.license.processor.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.process.license.processor.ILicenseProcessorModule;
import pl.edu.sybeto.yadda.process.license.processor.LicenseProcessingContext;
import pl.edu.sybeto.yadda.process.license.processor.TitlegroupLicenseProcessorModule;
import pl.edu.sybeto.yadda.process.license.processor.holder.ComplexEditorStorageBatchHolder;
import pl.edu.sybeto.yadda.process.license.processor.holder.LicenseCollectionHolder;
import pl.edu.sybeto.yadda.process.license.processor.picker.ILicensePicker;
import pl.edu.sybeto.yadda.service2.editor.TagOperation;

public class LicenseTagOperationCreatorFacadeTest {

    /**
     * ALL is the tag the titlegroup module gives a Volume element.
     */
    private static final String TG = "aas.security.license.elsevier:titlegroup:", ALL = TG + "_all";

    // for a Volume element, which the titlegroup module gives _all
    private static TagOperation prepare(Set<String> source, Set<String> remove, Set<String> add) throws Exception {
        TitlegroupLicenseProcessorModule module = new TitlegroupLicenseProcessorModule();
        // An empty title-group file defines no groups, so the module can only produce _all.
        module.setTitleGroupFile(new ByteArrayResource(new byte[0]));
        LicenseTagOperationCreatorFacade facade = new LicenseTagOperationCreatorFacade();
        // Map keys are the "#" entries used in the remove and add sets.
        facade.setLicenseProcessorsMap(Collections.<String, ILicenseProcessorModule<CatalogElement,
                LicenseCollectionHolder>>singletonMap("#tg", module));
        facade.setLicensePickersMap(Collections.<String, ILicensePicker>singletonMap("#tg",
                new ElsevierTitlegroupsLicensePicker()));
        HashMap<String, Serializable> ctx = new HashMap<String, Serializable>();
        facade.init(ctx);
        CatalogElement ce = new CatalogElement("v", new Element("v").addLevel(
                "bwmeta1.hierarchy-class.hierarchy_Journal", "bwmeta1.level.hierarchy_Journal_Volume"));
        // The operation is computed against these licenses. Adding a license already present, or
        // removing an absent one, produces no change.
        ce.setLicenses(source);
        return facade.prepareTagOperation(new LicenseProcessingContext<CatalogElement,
                ComplexEditorStorageBatchHolder>(ce, null, null, ctx), "p:", remove, add);
    }

    /**
     * Passing a null array gives null, so an absent tag array can be compared with assertEquals.
     */
    private static Set<String> set(String... values) {
        return values == null ? null : new HashSet<String>(Arrays.asList(values));
    }

    @Test
    public void buildsPrefixedTagOperationThroughPickerAndModule() throws Exception {
        // Trace: "#tg" in the remove set picks only the titlegroup license TG+"old" from the
        // sources, so "x" stays. "#tg" in the add set expands to ALL. The tags come back prefixed
        // with "p:".
        TagOperation op = prepare(set(TG + "old", "x"), set("#tg"), set("#tg"));
        assertEquals(set("p:" + ALL), set(op.getTagsToAdd()));
        assertEquals(set("p:" + TG + "old"), set(op.getTagsToRemove()));
    }

    @Test
    public void handlesStarAndHashEntries() throws Exception {
        // "*" removes every source license, but adding a present one wins over its removal
        TagOperation op = prepare(set(ALL, "x", "y"), set("*"), set("#tg", "y"));
        // "*" marks ALL, x and y for removal. ALL and y are also being added and are already
        // present, so they are kept. That leaves an add array of null and a remove array of just
        // p:x.
        assertNull(op.getTagsToAdd());
        assertEquals(set("p:x"), set(op.getTagsToRemove()));
        // without source licenses removals are ignored and "#" entries expand through the module
        op = prepare(set(), set("*"), set("#tg", "z"));
        assertEquals(set("p:" + ALL, "p:z"), set(op.getTagsToAdd()));
        // With no sources the remove array is expected to be empty, not null.
        assertEquals(0, op.getTagsToRemove().length);
        // without removals only absent licenses are added
        assertEquals(set("p:" + ALL), set(prepare(set("z"), null, set("#tg", "z")).getTagsToAdd()));
        // nothing changes; unknown "#" ids give nothing
        assertNull(prepare(set(ALL), set("#none", "absent"), set("#tg", "#none")));
        assertNull(prepare(set("x"), null, set("x")));
    }
}
