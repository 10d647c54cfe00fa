// Stand-in for the maker's desklight model library: anything with an external id.
package pl.edu.sybeto.yadda.desklight.model;

public interface Identified {

    String getExtId();
}
