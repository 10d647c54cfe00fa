// Stand-in for the maker's browse service library: the browser's relations (views).
package pl.edu.sybeto.yadda.service2.browse.facade;

import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;

public interface IBrowserFacade {
    /** The relation of that name, null when there is none. */
    Relation relation(String name);

    boolean hasRelation(String name);

    void createRelation(RelationInfo info);

    void dropRelation(String name);
}
