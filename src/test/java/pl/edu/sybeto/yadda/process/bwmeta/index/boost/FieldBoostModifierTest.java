/*
 * Checks that a field boost modifier returns its configured boost for elements whose chosen field
 * matches a contains or exact entry, and 1 otherwise. It also checks which element parts each
 * field name reads, and that an unknown field name is refused when set.
 */
package pl.edu.sybeto.yadda.process.bwmeta.index.boost;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SElementContributor;
import pl.edu.sybeto.yadda.search.model.SJournalDescendantInfo;

public class FieldBoostModifierTest {

    /**
     * Builds a modifier with one contains entry, one exact entry and boost 3, so every assertion
     * below expects either 3 or the neutral 1.
     */
    private static FieldBoostModifier modifier(String field, String contains, String exact) {
        FieldBoostModifier m = new FieldBoostModifier();
        m.setField(field);
        m.setContainsList(Arrays.asList(contains));
        m.setExactList(Arrays.asList(exact));
        m.setBoost(3f);
        return m;
    }

    private static SElementContributor contributor(String name) {
        SElementContributor c = new SElementContributor();
        c.setName(name);
        return c;
    }

    @Test
    public void boostsMatchingElementOnly() {
        FieldBoostModifier m = modifier("default_name", "Algebra", "graph theory");
        SElement match = new SElement();
        // Padded and capitalised differently from the exact entry "graph theory", yet it is
        // asserted to match.
        match.setDefaultName(" Graph Theory ");
        SElement other = new SElement();
        other.setDefaultName("Topology");
        assertEquals(3f, m.getBoost(match), 0f);
        assertEquals(1f, m.getBoost(other), 0f);
    }

    @Test
    public void nameReadsOtherNamesAndDefaultName() {
        // Field names are given in upper or lower case across these tests; "lattice" is asserted
        // to match "Lattices in groups" and "On a lattice" as a contained word despite case.
        FieldBoostModifier m = modifier("NAME", "lattice", "none");
        SElement el = new SElement();
        el.setDefaultName("Topology");
        el.setOtherNames(new String[] { "Lattices in groups" });
        assertEquals(3f, m.getBoost(el), 0f);
        el.setOtherNames(null);
        el.setDefaultName("On a lattice");
        assertEquals(3f, m.getBoost(el), 0f);
        // DEFAULT_NAME alone does not read the other names
        FieldBoostModifier def = modifier("DEFAULT_NAME", "lattice", "none");
        el.setDefaultName("Topology");
        el.setOtherNames(new String[] { "Lattices in groups" });
        assertEquals(1f, def.getBoost(el), 0f);
    }

    @Test
    public void authorCoauthorReadsAuthorsAndCoauthors() {
        // The lower-case contains entry "kowal" is expected to hit "Kowalski, Adam" only once that
        // coauthor is present; the author alone gives 1.
        FieldBoostModifier m = modifier("author_coauthor", "kowal", "none");
        SElementContributor author = contributor("Nowak, Jan");
        author.setRole("author");
        SElementContributor coauthor = contributor("Kowalski, Adam");
        coauthor.setRole("coauthor");
        SElement el = new SElement();
        el.setPersons(new SElementContributor[] { author });
        assertEquals(1f, m.getBoost(el), 0f);
        el.setPersons(new SElementContributor[] { author, coauthor });
        assertEquals(3f, m.getBoost(el), 0f);
        // an entry without a name is passed over
        SElementContributor unnamed = contributor(null);
        unnamed.setRole("author");
        el.setPersons(new SElementContributor[] { unnamed, coauthor });
        assertEquals(3f, m.getBoost(el), 0f);
    }

    @Test
    public void journalNameReadsJournalInfo() {
        FieldBoostModifier m = modifier("journal_name", "none", "acta mathematica");
        SElement el = new SElement();
        el.setDefaultName("Acta Mathematica");
        // Only the element's own name carries the journal title here, and journal_name does not
        // read it.
        assertEquals(1f, m.getBoost(el), 0f);
        SJournalDescendantInfo info = new SJournalDescendantInfo();
        info.setJournalName("Acta Mathematica");
        el.addInfo(info);
        assertEquals(3f, m.getBoost(el), 0f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownFieldIsRefused() {
        // The check happens in setField itself, before any boost is computed.
        new FieldBoostModifier().setField("title");
    }
}
