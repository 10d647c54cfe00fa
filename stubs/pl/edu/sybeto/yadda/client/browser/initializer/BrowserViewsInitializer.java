// Stand-in for the maker's browser client: creates the browser relations its commands describe.
package pl.edu.sybeto.yadda.client.browser.initializer;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.service2.browse.facade.IBrowserFacade;
import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;
import pl.edu.sybeto.yadda.tools.initializer.ICommand;

public class BrowserViewsInitializer {

    private final IBrowserFacade browser;

    private final List<ICommand<RelationInfo>> commands;

    public BrowserViewsInitializer(IBrowserFacade browser, List<ICommand<RelationInfo>> commands) {
        this.browser = browser;
        this.commands = new ArrayList<ICommand<RelationInfo>>(commands);
    }

    /** Creates each command's relation that the browser lacks. */
    public void prepare() {
        for (ICommand<RelationInfo> command : commands) {
            RelationInfo info = command.getCommand();
            if (!browser.hasRelation(info.getBaseName())) {
                browser.createRelation(info);
            }
        }
    }

    /** Drops (when present) and re-creates every command's relation. */
    public void forceInit() {
        for (ICommand<RelationInfo> command : commands) {
            RelationInfo info = command.getCommand();
            if (browser.hasRelation(info.getBaseName())) {
                browser.dropRelation(info.getBaseName());
            }
            browser.createRelation(info);
        }
    }

    public List<ICommand<RelationInfo>> getCommands() {
        return commands;
    }
}
