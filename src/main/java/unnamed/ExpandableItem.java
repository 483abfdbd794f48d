package unnamed;

import java.util.List;

/**
 * One group of a two-level expandable list: a title and the child items shown under it when the
 * group is expanded.
 */
public class ExpandableItem<T> {

    public final String title;
    public final List<T> items;

    public ExpandableItem(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
