/*
 * Assigns license identifiers to catalog elements in the journal hierarchy, using title-group data
 * that init(Map) parses from titleGroupFile and stores in the shared process context. process
 * first filters elements by collection. It then dispatches on the element's journal-hierarchy
 * level. Publisher, journal, year, series and volume elements get the single "_all" title-group
 * license. Number, article and part elements instead resolve the journal's ISSN/EISSN and a
 * publication date, and match them against the title groups. The same context map also caches
 * ISSN/EISSN and number dates per journal, so elements processed after their journal or number
 * need fewer catalog reads.
 */
package pl.edu.sybeto.yadda.process.license.processor;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.yadda.desklight.model.AttributedDate;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.desklight.model.Identifier;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.CatalogElement;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.desklight.model.reference.Serializer;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.JournalEntry;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.TitleGroupEntry;
import pl.edu.sybeto.yadda.elsevier.parser.ParserException;
import pl.edu.sybeto.yadda.process.license.processor.holder.LicenseCollectionHolder;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

public class TitlegroupLicenseProcessorModule implements ILicenseProcessorModule<CatalogElement, LicenseCollectionHolder> {

	/**
	 * Context key for a HashMap from journal extId to ElsevierISSNContextEntry, created on first
	 * write by putElsevierContextEntry and shared by every element processed with that context.
	 */
	public static final String ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY = "elsevier_issn_mappings";
	/**
	 * Context key for the parsed title groups, keyed by title-group name; that name becomes the
	 * suffix of each granted license string.
	 */
	public static final String TITLEGROUPS_MAPPINGS_CONTEXT_KEY = "titlegroups_mappings";
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	private ICatalogFacade<String> catalogFacade;
	
	private Resource titleGroupFile;
	
	/**
	 * Null accepts every collection; a non-null empty list accepts none, because
	 * isSupportedCollection never finds a match.
	 */
	private List<String> supportedCollectionNames;

	/**
	 * Used by getElement to deserialize a BWMETA1 part, which is tried before the BWMETA2 part.
	 */
	private Serializer<?> bwmetaSerializer;
	
	private Serializer<Identified> bwmeta2Serializer;
	
	/**
	 * Priority order for pickDate: the first type in this array that any date carries wins,
	 * whatever the order of the dates on the element.
	 */
	private String[] orderedDateTypes = new String[] {"published","issued"};
	
	/**
	 * Title groups whose journals become public once a year has passed since publication; see
	 * getTitlegroupLicenses.
	 */
	private Set<String> oneYearHoldOnTitlegroups = Collections.singleton("cell-backfile");
	
	/**
	 * Does nothing; the title-group data is loaded by init(Map) instead.
	 */
	public void init() throws ParserException{
	}
	
	/**
	 * Simple holder class to hold both licensed elements ISSN/EISSN and its publication date
	 * that should be taken into account for licensing purposes
	 */
	class LicenseEntry{
			
		final String issn;
		final String eissn;
		/**
		 * Null when no date could be found or parsed; the entry is still matched against the title
		 * groups with a null date.
		 */
		final Date publDate;
		
		LicenseEntry(String issn, String eissn, Date publDate){
			this.issn = issn;
			this.eissn = eissn;
			this.publDate = publDate;
		}
		
	}
	
	/**
	 * Parses titleGroupFile into a map keyed by title-group name, logging the count and elapsed
	 * time; a null parser result is logged as an error and returned as null.
	 */
	private Map<String,ElsevierTitleGroupParser.TitleGroupEntry> initializeTitleGroupData() throws ParserException{
		
		log.debug("initializing title group data...");
		ElsevierTitleGroupParser parser = new ElsevierTitleGroupParser();
		
		long startTime = System.currentTimeMillis();
		Map<String,ElsevierTitleGroupParser.TitleGroupEntry> localTitleGroupData = parser.process(titleGroupFile, true);
		if(localTitleGroupData!=null){
			log.debug("imported "+localTitleGroupData.size()+
					" titlegroups in "+(System.currentTimeMillis()-startTime)+" ms.");
		} else{
			log.error("got null data after processing file: "+titleGroupFile.getFilename());
			return null;
		}
		
		return localTitleGroupData;
	
	}
	
	/**
	 * Turns a parse failure into a RuntimeException so that setup fails. A null result is still
	 * stored under the key, and later number and article lookups then match no title group.
	 */
	@Override
	public void init(Map<String, Serializable> context) {
		try {
			log.debug("initializing titlegroup data and storing within context");
			Map<String,ElsevierTitleGroupParser.TitleGroupEntry> titleGroupData = initializeTitleGroupData();
			context.put(TITLEGROUPS_MAPPINGS_CONTEXT_KEY, (Serializable)titleGroupData);
		} catch (ParserException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Elements outside the supported collections are skipped without error. A null set from
	 * dispatchProcessing adds nothing to the batch holder, and catalog or Yadda failures are
	 * rethrown as LicenseProcessorException.
	 */
	@Override
	public void process(LicenseProcessingContext<CatalogElement, LicenseCollectionHolder> ctx)
			throws LicenseProcessorException {
		
		if(isSupportedCollection(ctx.getElement())==false){
			log.debug("unsupported collection of element "+ctx.getElement().getExtId()+", only the following collections: "+
					StringUtils.join(supportedCollectionNames, ";")+") are supported");
			return;
		}
		
		try{
			
			log.debug("processing element extId: "+ctx.getElement().getExtId());
			Set<String> titlegroupLicenses = dispatchProcessing(ctx);
		
			if(titlegroupLicenses != null){
				ctx.getBatchHolder().addAllLicenses(titlegroupLicenses);
			}
			
		} catch(CatalogException ex){
			throw new LicenseProcessorException(ex);
		} catch(YaddaException ex){
			throw new LicenseProcessorException(ex);
		}
	}
	
	/**
	 * Chooses the licensing path from the element's level in the journal hierarchy. Only number,
	 * article and part levels depend on ISSN and date; they need init(Map) to have stored the
	 * title groups under TITLEGROUPS_MAPPINGS_CONTEXT_KEY.
	 */
	protected Set<String> dispatchProcessing(LicenseProcessingContext<CatalogElement, LicenseCollectionHolder> ctx) throws CatalogException, YaddaException{
		
		String levelExtId = getLevelExtId(ctx.getElement());
		
		if(levelExtId != null){
			if(levelExtId.equals(YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER)){
				// add all titlegroups licenses
				return prepareAllTitleGroupLicense();
			} else if(levelExtId.equals(YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL)){
				// The returned ISSN array is ignored; the call only fills the per-journal cache,
				// so the journal's numbers and articles can skip fetching the journal element.
				processJournalElement(ctx.getElement(), ctx.getProcessContextMap());
				// add all titlegroups licenses
				return prepareAllTitleGroupLicense();
			} else if(levelExtId.equals(YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR) 
					|| levelExtId.equals("bwmeta1.level.hierarchy_Journal_Series") 
					|| levelExtId.equals(YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME)){
				// add all titlegroup licenses
				return prepareAllTitleGroupLicense();
			} else if(levelExtId.equals(YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER)){			
				// A null LicenseEntry from processNumberElement yields an empty set here, not
				// null, so nothing is added but the element counts as handled.
				return getTitlegroupLicenses(processNumberElement(ctx.getElement(), ctx.getProcessContextMap()), 
						(Map<String,TitleGroupEntry>)ctx.getProcessContextMap().get(TITLEGROUPS_MAPPINGS_CONTEXT_KEY));
			} else if(levelExtId.equals(YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE) || levelExtId.equals(YaddaIdConstants.ID_LEVEL_JOURNAL_PART)){
				return getTitlegroupLicenses(processNumberChildElement(ctx.getElement(), ctx.getProcessContextMap()), 
						(Map<String,TitleGroupEntry>)ctx.getProcessContextMap().get(TITLEGROUPS_MAPPINGS_CONTEXT_KEY));
			} else{
				// unable to process this
				log.error("unsupported level: "+levelExtId);
				return null;
			}
		} else{
			log.error("couldn't determine element's level: "+ctx.getElement().getExtId());
			return null;
		}
		
		
	}
	
	/**
	 * A single-entry set holding the catch-all title-group license used for every level above the
	 * number.
	 */
	protected Set<String> prepareAllTitleGroupLicense(){

			Set<String> result = new HashSet<String>(1);
			result.add("aas.security.license.elsevier:titlegroup:_all");
			return result;
		
	}
	
	/**
	 * Returns null when the catalog element carries no parsed Element, and dispatchProcessing then
	 * logs and returns null.
	 */
	protected String getLevelExtId(CatalogElement ce) throws YaddaException{
		return ce.getElement()!=null?ce.getElement().getLevelId("bwmeta1.hierarchy-class.hierarchy_Journal"):null;
	}
	
	protected String[] processJournalElement(CatalogElement journalElement, Map<String, Serializable> context) throws YaddaException{
		return processJournalElement(journalElement.getElement(),context);
	}
	
	/**
	 * Reads the ISSN and EISSN identifiers; when an id class repeats, the last value wins. The raw
	 * values are cached in the context, while the freshly built array is upper-cased and a cache
	 * hit returns the stored values unchanged. getTitlegroupLicenses upper-cases again, so case
	 * does not affect matching. The method returns null when neither identifier exists, and
	 * nothing is cached in that case.
	 */
	protected String[] processJournalElement(Element journalElement, Map<String, Serializable> context){
		
		if(journalElement==null){
			log.debug("null journal element");
			return null;
		}
		
		ElsevierISSNContextEntry storedISSNEntry = getElsevierContextEntry(journalElement.getExtId(),context);
		
		if(storedISSNEntry==null){
		
			String issn = null;
			String eissn = null;
			for (Identifier id : journalElement.getIdentifiers()) {
				if ("bwmeta1.id-class.ISSN".equals(id.getIdentifierClassExtId())) {
					issn = id.getValue();
				} else if ("bwmeta1.id-class.EISSN".equals(id.getIdentifierClassExtId())) {
					eissn = id.getValue();
				}
			}
	
			if (issn == null && eissn == null) {
				log.error("couldn't find neither issn nor eissn number for journal: "+journalElement.getExtId());
				return null;
			}
	
			// Caching here also makes putDateInElsevierContextEntry work for this journal, since
			// that method only stores dates for journals already in the cache.
			putElsevierContextEntry(journalElement.getExtId(), new ElsevierISSNContextEntry(issn, eissn), context);
		
			String result[] = new String[2];
			result[0] = (issn!=null)?issn.toUpperCase():null;
			result[1] = (eissn!=null)?eissn.toUpperCase():null;
			return result;
		
		} else{
			
			String result[] = new String[2];
			result[0] = storedISSNEntry.getIssn();
			result[1] = storedISSNEntry.getEissn();
			return result;
			
		}
		
	}
	
	/**
	 * Looks for a date in this order: the number's own dates, ancestors' published dates, the
	 * volume element's dates, the year element's dates, then the year's title. The first date
	 * found is cached under the journal with the number's extId, so processNumberChildElement can
	 * reuse it for articles below this number. It returns null only when the journal or its ISSNs
	 * cannot be found; otherwise it returns an entry, with a null date if nothing was found.
	 */
	protected LicenseEntry processNumberElement(CatalogElement numberElement, Map<String, Serializable> context) throws CatalogException, YaddaException{
			
		String journalExtId = getAncestorExtId(numberElement, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, "bwmeta1.hierarchy-class.hierarchy_Journal");
		
		if(journalExtId!=null){
			
			ElsevierISSNContextEntry storedISSNEntry = getElsevierContextEntry(journalExtId, context);
			
			// The ISSNs come from the cache when the journal was processed earlier, and otherwise
			// from fetching the journal element from the catalog, which also caches them.
			String journalISSNs[] = null;
			if(storedISSNEntry!=null){
				journalISSNs = new String[]{storedISSNEntry.getIssn(),storedISSNEntry.getEissn()};
			} 

			if(journalISSNs == null){
				// ad-hoc retrieving journal element
				Element journalElement = getElement(journalExtId);
				if(journalElement==null){
					return null;
				}
				
				journalISSNs = processJournalElement(journalElement, context);
			}
			
			if(journalISSNs != null){
				
				try {
					if(numberElement.getElement() != null){
						Date licDate = pickDate(numberElement.getElement().getDates());
						if(licDate != null){
							putDateInElsevierContextEntry(journalExtId, numberElement.getExtId(), licDate, context);
							return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
						}
					}
					
					// try retrieving date from ancestors
					Date ancPublDate = getPublicationDateFromAncestors(numberElement);
					if(ancPublDate != null){
						putDateInElsevierContextEntry(journalExtId, numberElement.getExtId(), ancPublDate, context);
						return new LicenseEntry(journalISSNs[0], journalISSNs[1], ancPublDate);
					}
					
					// try getting volume
					String volumeExtId = getAncestorExtId(numberElement, 
							YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, 
							"bwmeta1.hierarchy-class.hierarchy_Journal");
					if(volumeExtId != null){
						Element volumeElement = getElement(volumeExtId);
						if(volumeElement != null){
							Date licDate = pickDate(volumeElement.getDates());
							if(licDate != null){
								putDateInElsevierContextEntry(journalExtId, numberElement.getExtId(), licDate, context);
								return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
							}
						}
					}
					
					// finally try getting year
					String yearExtId = getAncestorExtId(numberElement, 
							YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, 
							"bwmeta1.hierarchy-class.hierarchy_Journal");
					if(yearExtId != null){
						Element yearElement = getElement(yearExtId);
						if(yearElement != null){
							Date licDate = pickDate(yearElement.getDates());
							if(licDate != null){
								putDateInElsevierContextEntry(journalExtId, numberElement.getExtId(), licDate, context);
								return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
							}
							
							licDate = getDateFromYearTitle(yearElement.getName());
							if(licDate != null){
								putDateInElsevierContextEntry(journalExtId, numberElement.getExtId(), licDate, context);
								return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);	
							}
						}
					}
					
				} catch (ParseException e) {
					log.error("couldn't find date for licensing purposes for Number element "+numberElement.getExtId(), e);
					return new LicenseEntry(journalISSNs[0], journalISSNs[1], null);
				}
				
				log.debug("couldn't find date for licensing purposes for Number element "+numberElement.getExtId());
				return new LicenseEntry(journalISSNs[0], journalISSNs[1], null);
				
			} else{
				log.warn("couldn't find Journal ISSN or EISSN for Number element: "+numberElement.getExtId());
				return null;
			}
			
			
		} else{
			log.error("couldn't find Journal level among ancestors of Number element: "+numberElement.getExtId());
			return null;
		}
		
	}
	
	/**
	 * Resolves journal ISSN/EISSN and publication date for an element below the Number level,
	 * looking for the date in ancestors, number, volume, year and finally the element itself
	 */
	protected LicenseEntry processNumberChildElement(CatalogElement ce, Map<String, Serializable> context) throws CatalogException, YaddaException{
		
		// Unlike processNumberElement, this method reuses a number date cached earlier. It only
		// caches a date it reads from the number element; dates from ancestors, volume, year or
		// the element itself are returned without caching.
		String journalExtId = getAncestorExtId(ce, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, "bwmeta1.hierarchy-class.hierarchy_Journal");
		
		if(journalExtId != null){
			
			ElsevierISSNContextEntry storedISSNEntry = getElsevierContextEntry(journalExtId, context);
			
			String journalISSNs[] = null;
			if(storedISSNEntry!=null){
				journalISSNs = new String[]{storedISSNEntry.getIssn(),storedISSNEntry.getEissn()};
			} 

			if(journalISSNs == null){
				// ad-hoc retrieving journal element
				log.debug("journal ISSN/EISSN not found in cache, retrieving directly from catalog! Currently " +
						"processed element: "+ce.getExtId()+", journal extid: "+journalExtId);
				
				Element journalElement = getElement(journalExtId);
				if(journalElement==null){
					log.debug("unable fot find journal element for extid: "+journalExtId);
					return null;
				}
				
				journalISSNs = processJournalElement(journalElement, context);
			}
			
			if(journalISSNs != null){
				
				// try retrieving date from ancestors first
				Date ancPublDate = getPublicationDateFromAncestors(ce);
				if(ancPublDate != null){
					return new LicenseEntry(journalISSNs[0], journalISSNs[1], ancPublDate);
				}
				
				// next step is retrieving publication date from number
				String numberExtId = getAncestorExtId(ce, YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER, "bwmeta1.hierarchy-class.hierarchy_Journal");
				if(numberExtId != null){
					
					// The cache is read again rather than reusing storedISSNEntry, because
					// processJournalElement may have created the journal entry just above.
					ElsevierISSNContextEntry issnEntry = getElsevierContextEntry(journalExtId, context);
					Date storedDate = (issnEntry!=null?issnEntry.getDateForExtId(numberExtId):null);
					if(storedDate!=null){
						return new LicenseEntry(journalISSNs[0], journalISSNs[1], storedDate);
					}
					
					log.debug("number's publication date not found in cache, retrieving directly from catalog! Currently " +
							"processed element: "+ce.getExtId()+", number extid: "+numberExtId);
					
					Element numberElement = getElement(numberExtId);
					if(numberElement != null){
						try{
							Date licDate = pickDate(numberElement.getDates());
							if(licDate != null){
								putDateInElsevierContextEntry(journalExtId,numberElement.getExtId(), licDate,context);
								return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
							}
						} catch(ParseException pe){
							log.error("couldn't get date for licensing purposes for element " +
									ce.getExtId()+" and its number element "+numberElement.getExtId(), pe);
							return new LicenseEntry(journalISSNs[0], journalISSNs[1], null);
						}
					}
					
				}
				
				// try getting publication date from volume
				String volumeExtId = getAncestorExtId(ce, 
						YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, 
						"bwmeta1.hierarchy-class.hierarchy_Journal");
				if(volumeExtId != null){
					Element volumeElement = getElement(volumeExtId);
					if(volumeElement != null){
						try{
							Date licDate = pickDate(volumeElement.getDates());
							if(licDate != null){
								return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
							}
						} catch(ParseException pe){
							log.error("couldn't get date for licensing purposes for element " +
									ce.getExtId()+" and its volume element "+volumeElement.getExtId(), pe);
							return new LicenseEntry(journalISSNs[0], journalISSNs[1], null);
						}
					}
				}
				
				// try getting publication date from year
				String yearExtId = getAncestorExtId(ce, 
						YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, 
						"bwmeta1.hierarchy-class.hierarchy_Journal");
				if(yearExtId != null){
					Element yearElement = getElement(yearExtId);
					if(yearElement != null){
						try{
							Date licDate = pickDate(yearElement.getDates());
							if(licDate != null){
								return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
							}
							
							licDate = getDateFromYearTitle(yearElement.getName());
							if(licDate != null){
								return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
							}
						} catch(ParseException pe){
							log.error("couldn't get date for licensing purposes for element " +
									ce.getExtId()+" and its year element "+yearElement.getExtId(), pe);
							return new LicenseEntry(journalISSNs[0], journalISSNs[1], null);
						}
					}
				}
				
				// The element's own dates are the last resort here, while processNumberElement
				// checks the number's own dates first.
				try{
					Date licDate = pickDate(ce.getElement().getDates());
					if(licDate != null){
						return new LicenseEntry(journalISSNs[0], journalISSNs[1], licDate);
					}
				} catch(ParseException pe){
					log.error("couldn't get date for licensing purposes directly from element " +
							ce.getExtId(), pe);
					return new LicenseEntry(journalISSNs[0], journalISSNs[1], null);
				}
				
				log.warn("couldn't find publication date for element: "+ce.getExtId());
				return new LicenseEntry(journalISSNs[0], journalISSNs[1], null);
				
			} else{
				log.warn("couldn't find Journal ISSNs for element: "+ce.getExtId());
				return null;
			}
			
			
		} else{
			log.warn("couldn't find Journal level among ancestors of element: "+ce.getExtId());
			return null;
		}
	}
		
	/**
	 * Tries getting publication date from the Journal hierarchy ancestors of ce
	 */
	protected Date getPublicationDateFromAncestors(CatalogElement ce){
		
		// Ancestors are scanned in list order, and the first one whose published date parses wins;
		// an ancestor whose date fails to parse is logged and skipped. The method returns null
		// when the element, its ancestors or the journal-hierarchy list is missing.
		if(ce!=null && ce.getAncestors() != null){

			List<Ancestor> anc = ce.getAncestors().getAncestorsOfHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
			if(anc!=null){
			
				for(Ancestor currentAnc:anc){
					
					if(currentAnc.getPublishedDate()!=null){
						try{
							return currentAnc.getPublishedDate().getDate();
						} catch(ParseException pe){
							log.error(
									"unable to retrieve publication date from ancestor "+
									currentAnc.getExtid()+" of level "+currentAnc.getLevelExtid()+" of element "+ce.getExtId(), pe);
						}
					}
				}
			}
		
		}
		
		return null;
		
	}
		
	/**
	 * The outer loop runs over types, so priority follows orderedDateTypes. For example, with
	 * dates [issued A, published B] and the default order, "published" is checked first and B is
	 * returned. A ParseException from the chosen date is passed to the caller, and no other date
	 * is tried.
	 */
	protected Date pickDate(List<AttributedDate> sourceDates) throws ParseException{

		if(sourceDates != null){
			// find type that first occurs on the list
			for(String currentDateType:this.orderedDateTypes){
				for(AttributedDate currentDate:sourceDates){
					if(currentDateType.equals(currentDate.getAttribute())){
						return currentDate.getFromDate().getDate();
					}
				}
			}
		}
		
		return null;
		
	}
	
	/**
	 * Only a title that is exactly four characters after trimming is parsed, with pattern "yyyy",
	 * giving midnight on 1 January of that year in the default time zone. A title such as "Vol1"
	 * fails to parse and yields null.
	 */
	protected Date getDateFromYearTitle(String title){
		if(title != null){
			String trimmedTitle = title.trim();
			if(trimmedTitle.length()==4){
				SimpleDateFormat df = new SimpleDateFormat("yyyy");
				try{
					return df.parse(trimmedTitle);
				} catch(ParseException pe){
					log.debug("unable to parse year title '"+trimmedTitle+"' to Date format");
				}
			}
		}
		
		return null;		
	}
	
	/**
	 * Returns the extId of the first ancestor at the given level in the given hierarchy's
	 * relations. Each of the three null returns logs which step failed: no relations, no ancestors
	 * for the hierarchy, or no ancestor at the level.
	 */
	protected String getAncestorExtId(CatalogElement ce, String levelExtId, String hierarchyExtId) throws YaddaException{
		
		if(ce != null && ce.getRelations() != null){
			
		
			List<Ancestor> ancestors = ce.getRelations().get(hierarchyExtId);
			if(ancestors!=null && ancestors.size()>0){
				for(Ancestor currentAncestor:ancestors){
					if(currentAncestor.getLevelExtid().equals(levelExtId)){
						return currentAncestor.getExtid();
					}
				}
				
				log.warn("no parent relation defined in "+ce.getExtId()+" for hierarchy "+hierarchyExtId+" and level "+levelExtId);
				return null;
			}

			log.warn("no parent relations defined in "+ce.getExtId()+" for hierarchy "+hierarchyExtId);
			return null;
			
		}
		
		log.warn("no parent relations defined in "+(ce != null ? ce.getExtId() : null));
		return null;
		
	}
	
	/**
	 * Fetches the BWMETA1 part first and falls back to BWMETA2 only when BWMETA1 is missing or has
	 * no data; the deserialized object is cast to Element. A missing element yields null, and
	 * callers treat that as "no date" or "no journal".
	 */
	protected Element getElement(String extId) throws CatalogException, YaddaException{
		
		CatalogObjectPart<String> catalogPart = catalogFacade.getPart(
				new YaddaObjectID(extId), 
				"BWMETA1", null);
		
		if(catalogPart!= null && catalogPart.getData()!=null){
			return (Element)bwmetaSerializer.toObject(extId, catalogPart.getData());
		}
		
		catalogPart = catalogFacade.getPart(
				new YaddaObjectID(extId), 
				"BWMETA2", null);
		if(catalogPart!= null && catalogPart.getData()!=null){
			return (Element)bwmeta2Serializer.toObject(extId, catalogPart.getData());
		}
		
		log.warn("couldn't find part neither BWMETA1 nor BWMETA2 part for extId: "+extId);
		return null;
	}

	/**
	 * Matching uses canonical ISSN and EISSN forms: upper-cased, with hyphens removed, then
	 * trimmed. For example, "1234-567x " becomes "1234567X". Each title group is checked with both
	 * numbers, and a match adds "...:titlegroup:" plus the group name when the journal entry
	 * accepts the date. When both numbers hit the same group, the set keeps one copy.
	 */
	protected Set<String> getTitlegroupLicenses(LicenseEntry licenseEntry, Map<String,TitleGroupEntry> titleGroupData){
		
		Set<String> result = new HashSet<String>();
		
		// A null entry, from a missing journal or missing ISSNs, gives an empty set; that is
		// logged upstream, not here.
		if(licenseEntry == null){
			return result;
		}

		String cannonizedISSN = null;
		
		if(licenseEntry.issn!=null){
			cannonizedISSN = licenseEntry.issn.toUpperCase();
			cannonizedISSN = cannonizedISSN.replace("-", "");
			cannonizedISSN = cannonizedISSN.trim();
		}
		
		String cannonizedEISSN = null;
		
		if(licenseEntry.eissn!=null){
			cannonizedEISSN = licenseEntry.eissn.toUpperCase();
			cannonizedEISSN = cannonizedEISSN.replace("-", "");
			cannonizedEISSN = cannonizedEISSN.trim();
		}
		
		if(titleGroupData != null){
		
			for(Entry<String,TitleGroupEntry> tgEntry:titleGroupData.entrySet()){
				
				if(tgEntry.getValue()!=null){
										
					if(cannonizedISSN != null){
						JournalEntry jEntry = tgEntry.getValue().getJournal(cannonizedISSN);
						if(jEntry != null){
							
							// For a hold-on group with a known date, the method adds one year to
							// the date and compares it with now. For example, something published
							// fourteen months ago passes, and the method returns only the public
							// license, discarding any title-group licenses already collected. With
							// a null date this check is skipped.
							if(oneYearHoldOnTitlegroups.contains(tgEntry.getKey()) && licenseEntry.publDate!=null){
								DateTime publPlusOneYearDate = new DateTime(licenseEntry.publDate.getTime());
								publPlusOneYearDate = publPlusOneYearDate.plusYears(1);
								if(publPlusOneYearDate.isBeforeNow()){
									log.info("one-year-hold-on defined for titlegroup "+tgEntry.getKey()+" has passed for journal: "+cannonizedISSN+" and its publication date: "+licenseEntry.publDate+". Setting public license.");
									return Collections.singleton("aas.security.license.public");
								}
								
							}
							
							if(jEntry.isDateInRange(licenseEntry.publDate)){
								result.add("aas.security.license.elsevier:titlegroup:"+tgEntry.getKey());
							}
						}
					}
					
					
					if(cannonizedEISSN != null){
						JournalEntry jEntry = tgEntry.getValue().getJournal(cannonizedEISSN);
						if(jEntry != null){
							
							if(oneYearHoldOnTitlegroups.contains(tgEntry.getKey()) && licenseEntry.publDate!=null){
								DateTime publPlusOneYearDate = new DateTime(licenseEntry.publDate.getTime());
								publPlusOneYearDate = publPlusOneYearDate.plusYears(1);
								if(publPlusOneYearDate.isBeforeNow()){
									log.info("one-year-hold-on has passed for journal: "+cannonizedEISSN+" and its publication date: "+licenseEntry.publDate+". Setting public license.");
									return Collections.singleton("aas.security.license.public");
								}
								
							}
							
							if(jEntry.isDateInRange(licenseEntry.publDate)){
								result.add("aas.security.license.elsevier:titlegroup:"+tgEntry.getKey());
							}
						}
					}
				}
				
			}
		}
		
		// An empty result is logged and still returned, so the caller adds no licenses for this
		// element.
		if(result.isEmpty()){
			log.warn("There is no entry for ISSN "+cannonizedISSN+" or EISSN "+cannonizedEISSN+" and publication date "+licenseEntry.publDate+" within tiltegroups");
		}
		
		return result;
	}

	/**
	 * check if CatalogElement belongs to supported colletion
	 */
	protected boolean isSupportedCollection(CatalogElement ce){
		
		// A null list disables filtering; a non-null list requires at least one of its names in
		// the element's collections.
		if(supportedCollectionNames==null){
			return true;
		}
		
		if(ce.getCollections() == null){
			return false;
		}
		
		for(String supportedCollectionName:supportedCollectionNames){
			if(ce.getCollections().contains(supportedCollectionName)){
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Returns null both when no journal has been cached yet in this context and when this journal
	 * is absent; the map type is assumed, unchecked.
	 */
	protected ElsevierISSNContextEntry getElsevierContextEntry(String journalExtId, Map<String, Serializable> context){
		if(context.containsKey(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY)){
			return ((Map<String,ElsevierISSNContextEntry>)context.get(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY)).get(journalExtId);
		}
		
		return null;
	}
	
	/**
	 * Creates the cache map lazily; a HashMap is Serializable, as the context's value type
	 * requires. A second call for the same journal would replace its entry, including any dates
	 * stored in it.
	 */
	protected void putElsevierContextEntry(String journalExtId, ElsevierISSNContextEntry entry, Map<String, Serializable> context){
		log.debug("[cache] storing issn: "+entry.getIssn()+", eissn: "+entry.getEissn()+" for journalExtId: "+journalExtId);
		if(!context.containsKey(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY)){
			context.put(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY, new HashMap<String,ElsevierISSNContextEntry>());
		}
		
		((Map<String,ElsevierISSNContextEntry>)context.get(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY)).put(journalExtId, entry);
	}
	
	/**
	 * Dates are attached to an existing journal entry only. If the journal is not cached, the date
	 * is logged as an error and dropped, and the caller still returns it for the current element.
	 */
	protected void putDateInElsevierContextEntry(String journalExtId, String numberExtId, Date date, Map<String, Serializable> context){
		
		log.debug("[cache] storing date: "+date+" for numberExtId: "+numberExtId+" for journalExtId: "+journalExtId);
		
		if(context.containsKey(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY) && ((Map<String,ElsevierISSNContextEntry>)context.get(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY)).containsKey(journalExtId)){
			((Map<String,ElsevierISSNContextEntry>)context.get(ELSEVIER_ISSN_MAPPINGS_CONTEXT_KEY)).get(journalExtId).putDateForExtId(numberExtId, date);
		} else{
			log.error("couldn't store publication data for non cached journal "+journalExtId);
		}
	}
	
	public void setTitleGroupFile(Resource titleGroupFile) {
		this.titleGroupFile = titleGroupFile;
	}

	public void setSupportedCollectionNames(
			List<String> supportedCollectionNames) {
		this.supportedCollectionNames = supportedCollectionNames;
	}

	public void setBwmetaSerializer(Serializer<?> bwmetaSerializer) {
		this.bwmetaSerializer = bwmetaSerializer;
	}

	public void setBwmeta2Serializer(Serializer<Identified> bwmeta2Serializer) {
		this.bwmeta2Serializer = bwmeta2Serializer;
	}

	public void setCatalogFacade(ICatalogFacade<String> catalogFacade) {
		this.catalogFacade = catalogFacade;
	}

	public void setOrderedDateTypes(String[] orderedDateTypes) {
		this.orderedDateTypes = orderedDateTypes;
	}
	
	/**
	 * Replaces the default single-group hold-on set, which contains "cell-backfile".
	 */
	public void setOneYearHoldOnTitlegroups(Set<String> oneYearHoldOnTitlegroups) {
		this.oneYearHoldOnTitlegroups = oneYearHoldOnTitlegroups;
	}
	
}
