/*
 * Turns requested license changes for a catalog element into a single TagOperation that adds and
 * removes prefixed license tags. A request is either a plain license name or a "#"-name that
 * refers to a module. Pickers from licensePickersMap choose which current licenses to remove.
 * Processor modules from licenseProcessorsMap run against the element to produce licenses to add.
 * prepareTagOperation resolves both sets against the element's current licenses and drops changes
 * that would do nothing, then prepareValidTags adds the prefix. init only reaches the processors
 * if setLicenseProcessorsMap was called first.
 */
package pl.edu.sybeto.yadda.process.license.processor.tags;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.process.license.processor.ILicenseProcessorModule;
import pl.edu.sybeto.yadda.process.license.processor.LicenseProcessingContext;
import pl.edu.sybeto.yadda.process.license.processor.LicenseProcessorException;
import pl.edu.sybeto.yadda.process.license.processor.holder.ComplexEditorStorageBatchHolder;
import pl.edu.sybeto.yadda.process.license.processor.holder.LicenseCollectionHolder;
import pl.edu.sybeto.yadda.process.license.processor.picker.ILicensePicker;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.editor.TagOperation;

public class LicenseTagOperationCreatorFacade {

    private final Logger log = LoggerFactory.getLogger(getClass());
    
    
    /**
     * Keys are the full "#"-prefixed ids as they appear in the request sets, because lookups use
     * the request string unchanged.
     */
    private Map<String, ILicensePicker> licensePickersMap;
    private Map<String, ILicenseProcessorModule<CatalogElement, LicenseCollectionHolder>> licenseProcessorsMap;

    
    /**
     * Passes the context to every processor module; pickers get no initialisation. The loop holds
     * the map's monitor.
     */
    public void init(Map<String, Serializable> context) {
        if (this.licenseProcessorsMap != null) {
            synchronized (licenseProcessorsMap) {
                for (ILicenseProcessorModule<CatalogElement, LicenseCollectionHolder> processor : licenseProcessorsMap.values()) {
                    processor.init(context);    
                }
            }
        }
    }

    /**
     * Uses the element's current licenses as the source set.
     */
    public TagOperation prepareTagOperation(LicenseProcessingContext<CatalogElement, ComplexEditorStorageBatchHolder> ctx, String licenseTagPrefix, Set<String> licensesToBeRemoved, Set<String> licensesToBeAdded) throws LicenseProcessorException {
        return prepareTagOperation(ctx.getElement().getLicenses(), licenseTagPrefix, licensesToBeRemoved, licensesToBeAdded, ctx);
    }
    public TagOperation prepareTagOperation(Set<String> sourceLicenses, String licenseTagPrefix, Set<String> licensesToBeRemoved, Set<String> licensesToBeAdded, LicenseProcessingContext<CatalogElement, ComplexEditorStorageBatchHolder> ctx) throws LicenseProcessorException {
        if (sourceLicenses == null || sourceLicenses.size() == 0) {
            // With no current licenses, removal requests are ignored and only additions are built;
            // "#" entries are expanded by processor modules.
            String[] toBeAddedTagsArray = prepareValidTags(sourceLicenses, licenseTagPrefix, licensesToBeAdded, false, ctx);
            if (toBeAddedTagsArray != null && toBeAddedTagsArray.length > 0) {
                // The remove side here is an empty array, while the path through prepareValidTags
                // can give null for an empty side.
                return new TagOperation(new YaddaObjectID(ctx.getElement().getExtId()), toBeAddedTagsArray, new String[]{});
            } else {
                return null;
            }
        } else {
            if (licensesToBeRemoved != null && licensesToBeRemoved.size() > 0) {
                Set<String> toBeRemovedLicensesFinal = null;
                // "*" removes every source license; entries starting with "#" name a picker/processor module
                if (licensesToBeRemoved.contains("*")) {
                    // Copied so that later cancellations do not change the caller's source set.
                    toBeRemovedLicensesFinal = new HashSet<String>(sourceLicenses);
                } else {
                    toBeRemovedLicensesFinal = new HashSet<String>();
                    for (String currentToBeRemovedCandidate : licensesToBeRemoved) {
                        if (currentToBeRemovedCandidate.startsWith("#")) {
                            Collection<String> licSubset = fetchLicensesToBeRemoved(currentToBeRemovedCandidate, sourceLicenses);
                            if (licSubset != null) {
                                for (String currentSubLic : licSubset) {
                                    // Picked licenses count only if the element actually has them,
                                    // so no tag is removed that is not there.
                                    if (sourceLicenses.contains(currentSubLic)) {
                                        toBeRemovedLicensesFinal.add(currentSubLic);
                                    }
                                }
                            }
                        } else {
                            if (sourceLicenses.contains(currentToBeRemovedCandidate)) {
                                toBeRemovedLicensesFinal.add(currentToBeRemovedCandidate);
                            }
                        }
                    }
                }
                
                Set<String> toBeAddedLicensesFinal = new HashSet<String>();
                if (licensesToBeAdded != null) {
                    for (String currentToBeAddedCandidate : licensesToBeAdded) {
                        if (currentToBeAddedCandidate.startsWith("#")) {
                            Collection<String> licSubset = fetchLicensesToBeAdded(currentToBeAddedCandidate, ctx);
                            if (licSubset != null) {
                                for (String currentSubLic : licSubset) {
                                    // A license the element already has is not added again. If it
                                    // was also marked for removal, the removal is cancelled.
                                    // Example: source {x,y}, remove "*", add {x} gives remove {y}
                                    // and add {}.
                                    if (!sourceLicenses.contains(currentSubLic)) {
                                        toBeAddedLicensesFinal.add(currentSubLic);
                                    } else {
                                        if (toBeRemovedLicensesFinal.contains(currentSubLic)) {
                                            toBeRemovedLicensesFinal.remove(currentSubLic);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!sourceLicenses.contains(currentToBeAddedCandidate)) {
                                toBeAddedLicensesFinal.add(currentToBeAddedCandidate);
                            } else {
                                if (toBeRemovedLicensesFinal.contains(currentToBeAddedCandidate)) {
                                    toBeRemovedLicensesFinal.remove(currentToBeAddedCandidate);
                                }
                            }
                        }
                    }
                }
                
                for (Iterator<String> toBeRemovedFinalIt = toBeRemovedLicensesFinal.iterator(); toBeRemovedFinalIt.hasNext(); ) {
                    if (toBeAddedLicensesFinal.contains(toBeRemovedFinalIt.next())) {
                        toBeRemovedFinalIt.remove();
                    }
                }
                if (!toBeRemovedLicensesFinal.isEmpty() || !toBeAddedLicensesFinal.isEmpty()) {
                    // The final sets hold resolved license names, so prepareValidTags only
                    // prefixes them here. An empty side comes back as null rather than an empty
                    // array, and the holder's mergeTags treats null as absent.
                    return new TagOperation(new YaddaObjectID(ctx.getElement().getExtId()), prepareValidTags(sourceLicenses, licenseTagPrefix, toBeAddedLicensesFinal, false, ctx), prepareValidTags(sourceLicenses, licenseTagPrefix, toBeRemovedLicensesFinal, true, ctx));
                } else {
                    return null;
                }
            } else {
                // With no removals, tags are prefixed inline, skipping licenses the element
                // already has.
                if (licensesToBeAdded != null && licensesToBeAdded.size() > 0) {
                    Set<String> toBeAddedTagsFinal = new HashSet<String>();
                    for (String currentToBeAddedCandidate : licensesToBeAdded) {
                        if (currentToBeAddedCandidate.startsWith("#")) {
                            Collection<String> licSubset = fetchLicensesToBeAdded(currentToBeAddedCandidate, ctx);
                            if (licSubset != null) {
                                for (String currentSubLic : licSubset) {
                                    if (!sourceLicenses.contains(currentSubLic)) {
                                        toBeAddedTagsFinal.add(licenseTagPrefix + currentSubLic);
                                    }
                                }
                            }
                        } else {
                            if (!sourceLicenses.contains(currentToBeAddedCandidate)) {
                                toBeAddedTagsFinal.add(licenseTagPrefix + currentToBeAddedCandidate);
                            }
                        }
                    }
                    if (!toBeAddedTagsFinal.isEmpty()) {
                        return new TagOperation(new YaddaObjectID(ctx.getElement().getExtId()), toBeAddedTagsFinal.toArray(new String[toBeAddedTagsFinal.size()]), new String[]{});
                    }
                    // Every requested license was already present, or the modules returned
                    // nothing, so no operation is built.
                    return null;
                } else {
                    return null;
                }
            }
        }
    }
    
    /**
     * Entries starting with "#" are expanded through a picker when toBeRemovedFlag is set, or
     * through a processor otherwise; other entries are prefixed as they are. Example: prefix "p:"
     * and {"a"} give ["p:a"]. A null input or an empty result returns null, and duplicates
     * collapse in the set.
     */
    protected String[] prepareValidTags(Set<String> sourceLicenses, String licenseTagPrefix, Set<String> toBeProcessed, boolean toBeRemovedFlag, LicenseProcessingContext<CatalogElement, ComplexEditorStorageBatchHolder> ctx) throws LicenseProcessorException {
        if (toBeProcessed == null) {
            return null;
        } else {
            Set<String> resultTags = new HashSet<String>();
            for (String currentLicense : toBeProcessed) {
                if (currentLicense.startsWith("#")) {
                    Collection<String> licSubset = null;
                    if (toBeRemovedFlag) {
                        licSubset = fetchLicensesToBeRemoved(currentLicense, sourceLicenses);
                    } else {
                        licSubset = fetchLicensesToBeAdded(currentLicense, ctx);
                    }
                    if (licSubset != null) {
                        for (String currentSubLic : licSubset) {
                            resultTags.add(licenseTagPrefix + currentSubLic);
                        }
                    }
                } else {
                    resultTags.add(licenseTagPrefix + currentLicense);
                }
            }
            if (resultTags.size() > 0) {
                return resultTags.toArray(new String[resultTags.size()]);
            } else {
                return null;
            }
        }
    }
    
    /**
     * Runs the module with a fresh LicenseCollectionHolder in a new context that shares the
     * caller's element, license config and process map, then returns what the module collected. A
     * LicenseProcessorException from the module propagates to the caller.
     */
    protected Collection<String> fetchLicensesToBeAdded(String moduleId, LicenseProcessingContext<CatalogElement, ComplexEditorStorageBatchHolder> ctx) throws LicenseProcessorException {
        ILicenseProcessorModule<CatalogElement, LicenseCollectionHolder> processor = null;
        if (licenseProcessorsMap != null && (processor = licenseProcessorsMap.get(moduleId)) != null) {
            LicenseCollectionHolder holder = new LicenseCollectionHolder();
            processor.process(new LicenseProcessingContext<CatalogElement, LicenseCollectionHolder>(ctx.getElement(), holder, ctx.getLicenseConfig(), ctx.getProcessContextMap()));
            return holder.getLicenses();
        } else {
            // An unknown id only logs a warning; callers treat the null as nothing to add.
            log.warn("couldn't find processor module for license: " + moduleId);
            return null;
        }
    }
    
    /**
     * The picker receives no attributes, only the element's current licenses. An unknown id logs a
     * warning and returns null, which callers treat as nothing to remove.
     */
    protected Collection<String> fetchLicensesToBeRemoved(String moduleId, Set<String> sourceLicenses) {
        ILicensePicker picker = null;
        if (licensePickersMap != null && (picker = licensePickersMap.get(moduleId)) != null) {
            return picker.pick(sourceLicenses, null);
        } else {
            log.warn("couldn't find picker module for moduleId: " + moduleId);
            return null;
        }
    }
    
    /**
     * Stored by reference; the map is looked up on every "#" removal request.
     */
    public void setLicensePickersMap(Map<String, ILicensePicker> licensePickersMap) {
        this.licensePickersMap = licensePickersMap;
    }
    
    /**
     * Stored by reference; call this before init so that the modules get initialised.
     */
    public void setLicenseProcessorsMap(Map<String, ILicenseProcessorModule<CatalogElement, LicenseCollectionHolder>> licenseProcessorsMap) {
        this.licenseProcessorsMap = licenseProcessorsMap;
    }
}
