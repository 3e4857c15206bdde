package app.model;

/**
 * Holds a value together with the display label it is shown under.
 */
public class NamedValue {
    private String value;
    private String label;

    public NamedValue(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
