// Stand-in for the maker's BWMETA serializer: reads a plain XML form of an element's id, names, levels, identifiers and dates.
//
// The form (root tag free; child tags may repeat; the first name is the default one):
//   <element id="bwmeta1.element.n1">
//     <name lang="en">No. 3</name>
//     <level hierarchy="bwmeta1.hierarchy-class.hierarchy_Journal" level="bwmeta1.level.hierarchy_Journal_Number"/>
//     <identifier class="bwmeta1.id-class.ISSN">1234-5678</identifier>
//     <date type="published" from="2005-03" to="2005-04"/>
//   </element>
// Dates are yyyy, yyyy-MM or yyyy-MM-dd; "to" is optional. Without an id attribute the given extId is used.
package pl.edu.sybeto.yadda.desklight.model.reference;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.Identified;

public class SimpleBwmetaSerializer implements Serializer<Identified> {

    public Identified toObject(String extId, String data) throws YaddaException {
        org.w3c.dom.Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(data))).getDocumentElement();
        } catch (Exception e) {
            throw new YaddaException("Unreadable metadata of " + extId, e);
        }
        String id = root.getAttribute("id");
        Element el = new Element(id.length() > 0 ? id : extId);
        for (org.w3c.dom.Element n : children(root, "name")) {
            el.addName(n.getTextContent().trim(), attr(n, "lang"));
        }
        for (org.w3c.dom.Element n : children(root, "level")) {
            el.addLevel(n.getAttribute("hierarchy"), n.getAttribute("level"));
        }
        for (org.w3c.dom.Element n : children(root, "identifier")) {
            el.addIdentifier(n.getAttribute("class"), n.getTextContent().trim());
        }
        for (org.w3c.dom.Element n : children(root, "date")) {
            el.addDate(n.getAttribute("type"), attr(n, "from"), attr(n, "to"));
        }
        return el;
    }

    private static String attr(org.w3c.dom.Element n, String name) {
        return n.hasAttribute(name) ? n.getAttribute(name) : null;
    }

    private static org.w3c.dom.Element[] children(org.w3c.dom.Element root, String tag) {
        NodeList list = root.getElementsByTagName(tag);
        org.w3c.dom.Element[] result = new org.w3c.dom.Element[list.getLength()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (org.w3c.dom.Element) list.item(i);
        }
        return result;
    }
}
