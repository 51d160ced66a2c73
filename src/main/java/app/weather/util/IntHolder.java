package app.weather.util;

/**
 * A wrapper for int parameters.
 */
public class IntHolder {
    /**
     * The value is set only in the constructor; the class has no setter.
     */
    private int value;

    /**
     * Constructor.
     *
     * @param value the wrapped value.
     */
    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
