package pl.edu.sybeto.yadda.process.bwmeta.index.boost;

/**
 * Fields of an indexed document that boost modifiers check.
 */
public enum BoostField {

    NAME, DEFAULT_NAME, JOURNAL_NAME, AUTHOR_COAUTHOR;

    /**
     * The field of the given name, ignoring case; null for null or an unknown name.
     */
    public static BoostField getBoostField(String name) {
        for (BoostField field : values()) {
            if (field.name().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }
}
