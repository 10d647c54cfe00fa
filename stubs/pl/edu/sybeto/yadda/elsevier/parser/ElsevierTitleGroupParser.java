// Stand-in for the maker's titlegroup parser library: reads which journals (by ISSN) belong to which titlegroup and when.
package pl.edu.sybeto.yadda.elsevier.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * File format: UTF-8 lines {@code titlegroup;ISSN;from;to}, dates {@code yyyy} or
 * {@code yyyy-MM-dd}, an empty date is an open bound; blank lines and lines starting with '#' are
 * skipped. A {@code to} bound covers its whole year or day.
 */
public class ElsevierTitleGroupParser {

    public Map<String, TitleGroupEntry> process(Resource resource, boolean canonize) throws ParserException {
        Map<String, TitleGroupEntry> result = new LinkedHashMap<String, TitleGroupEntry>();
        BufferedReader reader = null;
        int lineNo = 0;
        try {
            reader = new BufferedReader(new InputStreamReader(resource.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                String[] parts = trimmed.split(";", -1);
                if (parts.length != 4 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty()) {
                    throw new ParserException("Malformed line " + lineNo + ": " + line);
                }
                String titlegroup = parts[0].trim();
                String issn = parts[1].trim();
                if (canonize) {
                    issn = issn.toUpperCase().replace("-", "").replace(" ", "");
                }
                Date from = parseDate(parts[2].trim(), false, lineNo);
                Date to = parseDate(parts[3].trim(), true, lineNo);
                TitleGroupEntry entry = result.get(titlegroup);
                if (entry == null) {
                    entry = new TitleGroupEntry(titlegroup);
                    result.put(titlegroup, entry);
                }
                entry.journals.put(issn, new JournalEntry(issn, from, to));
            }
        } catch (IOException e) {
            throw new ParserException("Cannot read titlegroup file " + resource.getDescription(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /** Null for an empty text; an end bound is the last millisecond of its year or day. */
    private static Date parseDate(String text, boolean end, int lineNo) throws ParserException {
        if (text.isEmpty()) {
            return null;
        }
        boolean year = text.length() == 4;
        SimpleDateFormat format = new SimpleDateFormat(year ? "yyyy" : "yyyy-MM-dd");
        format.setLenient(false);
        try {
            if (!text.matches(year ? "\\d{4}" : "\\d{4}-\\d{2}-\\d{2}")) {
                throw new ParseException(text, 0);
            }
            Date date = format.parse(text);
            if (!end) {
                return date;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(year ? Calendar.YEAR : Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MILLISECOND, -1);
            return c.getTime();
        } catch (ParseException e) {
            throw new ParserException("Malformed date '" + text + "' in line " + lineNo, e);
        }
    }

    public static class TitleGroupEntry implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;

        private final Map<String, JournalEntry> journals = new LinkedHashMap<String, JournalEntry>();

        public TitleGroupEntry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public JournalEntry getJournal(String issn) {
            return journals.get(issn);
        }

        public Map<String, JournalEntry> getJournals() {
            return journals;
        }
    }

    public static class JournalEntry implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String issn;
        private final Date from;
        private final Date to;

        public JournalEntry(String issn, Date from, Date to) {
            this.issn = issn;
            this.from = from;
            this.to = to;
        }

        /** Bounds inclusive, an open bound unlimited; null is in range only with both bounds open. */
        public boolean isDateInRange(Date date) {
            if (date == null) {
                return from == null && to == null;
            }
            return (from == null || !date.before(from)) && (to == null || !date.after(to));
        }

        public String getIssn() {
            return issn;
        }

        public Date getFrom() {
            return from;
        }

        public Date getTo() {
            return to;
        }
    }
}
