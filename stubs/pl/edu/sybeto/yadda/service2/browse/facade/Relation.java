// Stand-in for the maker's browse service library: one relation (view) of the browser.
package pl.edu.sybeto.yadda.service2.browse.facade;

public class Relation {
    private final String name;
    private boolean ready;

    public Relation(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public boolean isReady() { return ready; }
    public void setReady(boolean ready) { this.ready = ready; }
}
