package pl.edu.sybeto.yadda.process.bwmeta.index.converter.plugin;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.commons.utils.DateUtils;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SDate;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Add journal's year information to an indexed element.
 */

public class JournalYearPlugin implements AncestorPlugin {
	
    private static final Logger log = LoggerFactory.getLogger(JournalYearPlugin.class);
	
	/**
	 * Once a date is set it is no longer null, so later ancestors on the same element leave it
	 * unchanged.
	 */
	@Override
	public void process(SElement sel, Ancestor ref) {
		
		//Check if already has year information
		if (sel.getPublishDate() == null) {
			
			//Check if its name matches 4 digit regexp
			String n = ref.getDefaultNameText();
			// matches() needs the whole name to be four digits, so "1998" is used but "1998a" or
			// "Vol. 1998" is only logged.
			if (n.matches("[0-9]{4}")) {
				
				//Convert year string to date
				int i = Integer.parseInt(n);
				Calendar c = new GregorianCalendar(i, 1, 1);
				// The date has YEAR precision, so only its year is meant to count.
				sel.setPublishDate(new SDate(c.getTime(), DateUtils.Precision.YEAR));
			} else {
				
				//In case of error just log warning without breaking the processing
		        log.warn("Year does not match required regexp. Cannot use it to generate publication date " +
		        		"(year name='{}', element id='{}')", n, ref.getExtid());
			}
		}
	}
}
