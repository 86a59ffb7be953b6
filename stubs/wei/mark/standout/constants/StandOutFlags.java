// Stand-in for the StandOut floating-window library (wei.mark.standout), which no registry serves:
// the window flags that Switchr's windows return from getFlags.
package wei.mark.standout.constants;

public class StandOutFlags {
	/** Keeps a window inside the screen when it is moved. */
	public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1;
	/** Lets a drag on the window's body move the window, when onTouchBody leaves the touch. */
	public static final int FLAG_BODY_MOVE_ENABLE = 1 << 1;
	/** No focus indicator is drawn; this stand-in draws none anyway. */
	public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 2;
}
