/*
 * Immutable holder: the constructor fixes title, code and parentCode, and the getters only return
 * them. Nothing checks for null, so any field is null if the caller passes null.
 */
package model;

/** A feature category (code, title) or a content entry under one (parentCode, title). */
public final class CategoryItem {

    private final String title;
    private final String code;
    private final String parentCode;

    public CategoryItem(String title, String code, String parentCode) {
        this.title = title;
        this.code = code;
        this.parentCode = parentCode;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getParentCode() {
        return parentCode;
    }
}
