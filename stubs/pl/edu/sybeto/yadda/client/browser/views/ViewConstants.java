// Stand-in for the maker's browser client: helpers on browser views.
package pl.edu.sybeto.yadda.client.browser.views;

import pl.edu.sybeto.yadda.service2.browse.facade.Relation;

public final class ViewConstants {

    private ViewConstants() {
    }

    public static void markAsReady(Relation relation) {
        relation.setReady(true);
    }
}
