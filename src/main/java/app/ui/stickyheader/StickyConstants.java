/*
 * Holds two boxed Integer constants with the values zero and one.
 */
package app.ui.stickyheader;

public class StickyConstants {
    public static final Integer STATE_ZERO = 0x0;
    public static final Integer STATE_ONE = 0x1;
}
