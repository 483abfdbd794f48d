package unnamed;

/**
 * One card of the "more tools" list shown after a tool has run: icon, title, description, the
 * word on its button and which tool it opens (1 process manager, 2 junk clean, 3 battery info,
 * 4 temperature check, 5 notification cleaner).
 */
public class FeatureItem {

    public final int icon;
    public final String title;
    public final String description;
    public final String action;
    public final int type;

    public FeatureItem(int icon, String title, String description, String action, int type) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.action = action;
        this.type = type;
    }
}
