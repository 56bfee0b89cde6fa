/*
 * Immutable holder whose name and title are fixed in the constructor; equals is not overridden, so
 * two items are equal only if they are the same object.
 */
package model;

/** A compose feature: the name of its category and its own title. */
public final class SubcontentItem {

    private final String name;
    private final String title;

    public SubcontentItem(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
