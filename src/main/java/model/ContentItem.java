/*
 * Immutable holder of one name, set in the constructor and never changed.
 */
package model;

/** A compose category; its subcontents carry the same name. */
public final class ContentItem {

    private final String name;

    public ContentItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
