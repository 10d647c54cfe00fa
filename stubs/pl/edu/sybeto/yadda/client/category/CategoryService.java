// Stand-in for the maker's category service: an in-memory classification tree.
package pl.edu.sybeto.yadda.client.category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.desklight.model.Category;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class CategoryService {

    private final Map<String, CategoryInfo> byExtId = new HashMap<String, CategoryInfo>();

    private final Map<String, String> extIdByClassAndCode = new HashMap<String, String>();

    private final Map<String, String> parents = new HashMap<String, String>();

    /** Adds a category; parentExtId is null for a root. */
    public void addCategory(String extId, String classExtId, String code, String parentExtId) {
        byExtId.put(extId, new CategoryInfo(extId, classExtId, code));
        extIdByClassAndCode.put(key(classExtId, code), extId);
        parents.put(extId, parentExtId);
    }

    public Category fetchCategory(String extId) throws ServiceException {
        CategoryInfo info = info(extId);
        return new Category(info.getClassificationExtId(), info.getCode());
    }

    /** The category and each of its parents up to the root, in that order. */
    public List<CategoryInfo> getSupercategories(String classExtId, String code) throws ServiceException {
        String extId = extIdByClassAndCode.get(key(classExtId, code));
        if (extId == null) {
            throw new ServiceException("Unknown category " + code + " in classification " + classExtId);
        }
        List<CategoryInfo> result = new ArrayList<CategoryInfo>();
        while (extId != null) {
            result.add(info(extId));
            extId = parents.get(extId);
        }
        return result;
    }

    private CategoryInfo info(String extId) throws ServiceException {
        CategoryInfo info = byExtId.get(extId);
        if (info == null) {
            throw new ServiceException("Unknown category " + extId);
        }
        return info;
    }

    private static String key(String classExtId, String code) {
        return classExtId + "\u0000" + code;
    }
}
