// Stand-in for the maker's repository library: level ids of the hierarchies.
package pl.edu.sybeto.yadda.repo.id;

public class YaddaIdConstants {

    public static final String ID_LEVEL_BOOK_PUBLISHER = "bwmeta1.level.hierarchy_Book_Publisher";
    public static final String ID_LEVEL_BOOK_BOOK = "bwmeta1.level.hierarchy_Book_Book";
    public static final String ID_LEVEL_JOURNAL_PUBLISHER = "bwmeta1.level.hierarchy_Journal_Publisher";
    public static final String ID_LEVEL_JOURNAL_JOURNAL = "bwmeta1.level.hierarchy_Journal_Journal";
    public static final String ID_LEVEL_JOURNAL_YEAR = "bwmeta1.level.hierarchy_Journal_Year";
    public static final String ID_LEVEL_JOURNAL_VOLUME = "bwmeta1.level.hierarchy_Journal_Volume";
    public static final String ID_LEVEL_JOURNAL_NUMBER = "bwmeta1.level.hierarchy_Journal_Number";
    public static final String ID_LEVEL_JOURNAL_ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";
    public static final String ID_LEVEL_JOURNAL_PART = "bwmeta1.level.hierarchy_Journal_Part";
    public static final String ID_LEVEL_SCIENTIFIC_WORK = "bwmeta1.level.hierarchy_Scientific_Work";
    public static final String ID_LEVEL_SCIENTIFIC_ENTITY = "bwmeta1.level.hierarchy_Scientific_Entity";
    public static final String ID_LEVEL_SCIENTIFIC_INSTITUTION = "bwmeta1.level.hierarchy_Scientific_Institution";
}
