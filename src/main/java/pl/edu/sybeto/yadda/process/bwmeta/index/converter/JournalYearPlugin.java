/*
 * Derives a year-precision publish date from a year ancestor's default name when the search
 * element has none yet, and logs a warning when the name is not a year.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.converter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.commons.utils.DateUtils;
import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.search.model.SDate;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Fills journal publish year.
 */
class JournalYearPlugin implements AncestorPlugin {
    
    private final static Logger log = LoggerFactory.getLogger(JournalYearPlugin.class);
    
    public JournalYearPlugin() {
    }

	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.process.bwmeta.index.converter.AncestorPlugin#process(pl.edu.sybeto.yadda.search.model.SElement, pl.edu.sybeto.yadda.client.model.Ancestor)
	 */
	@Override
	public void process(SElement output, Ancestor ancestor) {
	    
        //if publish date not provided yet
        if(output.getPublishDate() == null) {
            
            // A date set earlier wins, because this branch runs only while the publish date is
            // still null.
            String n = ancestor.getDefaultNameText();
            // Only exactly four digits pass, so a name of 1998 yields the year 1998, while 98 or
            // 1998a fall to the warning branch.
            if(n.matches("[0-9]{4}")) {
                int i = Integer.parseInt(n);
                Calendar c = new GregorianCalendar(i, 1, 1);
                output.setPublishDate(new SDate(c.getTime(), DateUtils.Precision.YEAR));
            }
            else {
                log.warn("Year does not match required regexp. Cannot use it to generate publication date (year name='{}', element id='{}')", 
                        n, ancestor.getExtid());
            }
            
            
		}
	}

}
