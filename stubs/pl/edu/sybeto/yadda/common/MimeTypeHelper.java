// Stand-in for the maker's common library: mime type guessed from a file address's extension.
package pl.edu.sybeto.yadda.common;

import java.net.URLConnection;

public class MimeTypeHelper {

    public static String getTypeForExtension(String address) {
        return address == null ? null : URLConnection.guessContentTypeFromName(address);
    }
}
