package unnamed;

/**
 * A size as text for the screen: the number (two decimals) and its unit, shown in two views.
 */
public class FormattedValue {

    private final String value;
    private final String unit;

    public FormattedValue(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
