// Stand-in for the maker's client model library: a contributor as text and role.
package pl.edu.sybeto.yadda.client.model;

public interface IContributor {

    String getText();

    String getRole();
}
