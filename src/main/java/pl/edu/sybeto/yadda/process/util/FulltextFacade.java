package pl.edu.sybeto.yadda.process.util;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.StreamUtils;

import pl.edu.sybeto.yadda.common.MimeTypeHelper;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.repo.model.LocalizedText;
import pl.edu.sybeto.yadda.repo.model.utils.LanguageUtils;

/**
 * Reads the plain text contents of an element (file:, classpath: or URL addresses) as UTF-8.
 */
public class FulltextFacade {

    private static final Logger log = LoggerFactory.getLogger(FulltextFacade.class);

    private static final String MIME_PLAIN_TEXT = "text/plain";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ResourceLoader resourceLoader = new DefaultResourceLoader();

    /**
     * Fulltexts in all languages.
     */
    public List<LocalizedText> getFulltexts(Element element) {
        return getFulltexts(element, null);
    }

    /**
     * Fulltexts of the contents in the given language, or of all contents when lang is null. A
     * location that can't be read is logged and skipped.
     */
    public List<LocalizedText> getFulltexts(Element element, String lang) {
        List<LocalizedText> result = new ArrayList<LocalizedText>();
        for (Content content : element.getContents()) {
            if (lang != null && !LanguageUtils.equalLangs(lang, content.getLanguage())) {
                continue;
            }
            for (ContentFile location : content.getLocations()) {
                if (!isPlainText(location)) {
                    continue;
                }
                try {
                    result.add(new LocalizedText(read(location.getAddress()), content.getLanguage()));
                } catch (Exception e) {
                    log.warn("Could not read fulltext of element " + element.getExtId() + " from "
                            + location.getAddress(), e);
                }
            }
        }
        return result;
    }

    /**
     * Plain text is typed text/plain, or untyped (or octet-stream) with an address whose
     * extension maps to text/plain.
     */
    protected boolean isPlainText(ContentFile location) {
        String mimeType = location.getMimeType();
        if (MIME_PLAIN_TEXT.equals(mimeType)) {
            return true;
        }
        if (StringUtils.isEmpty(mimeType) || "application/octet-stream".equals(mimeType)) {
            return MIME_PLAIN_TEXT.equals(MimeTypeHelper.getTypeForExtension(location.getAddress()));
        }
        return false;
    }

    protected String read(String address) throws Exception {
        InputStream in = resourceLoader.getResource(address).getInputStream();
        try {
            return StreamUtils.copyToString(in, UTF8);
        } finally {
            in.close();
        }
    }
}
