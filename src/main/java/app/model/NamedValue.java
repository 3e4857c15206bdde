package app.model;

/**
 * Holds a display label together with the value it stands for.
 */
public class NamedValue {
    private String label;
    private String value;

    public NamedValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
