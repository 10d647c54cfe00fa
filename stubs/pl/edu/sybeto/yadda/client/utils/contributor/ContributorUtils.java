// Stand-in for the maker's client utilities: turns a contributor into a ContributorInfo.
package pl.edu.sybeto.yadda.client.utils.contributor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.edu.sybeto.yadda.client.model.IContributor;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.tools.content.IAuthorParser;

public final class ContributorUtils {

    private ContributorUtils() {
    }

    /**
     * Text, role and personality type (known for desklight contributors only); first and last
     * name from the parser for persons; md5 of the trimmed lower-cased text.
     */
    public static ContributorInfo prepareContributorInfo(IContributor contributor, IAuthorParser authorParser) {
        ContributorInfo info = new ContributorInfo();
        info.setText(contributor.getText());
        info.setRole(contributor.getRole());
        Contributor.ContributorType type = null;
        if (contributor instanceof Contributor) {
            type = ((Contributor) contributor).getPersonalityType();
        }
        info.setPersonalityType(type == null ? null : type.name());
        if (Contributor.ContributorType.PERSON.equals(type)) {
            String[] names = authorParser.parseAuthor(contributor.getText());
            info.setFirstName(names[0]);
            info.setLastName(names[1]);
        }
        if (contributor.getText() != null) {
            info.setMd5(md5Hex(contributor.getText().trim().toLowerCase()));
        }
        return info;
    }

    public static String md5Hex(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
