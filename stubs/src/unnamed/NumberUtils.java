// Stand-in for media3's Util.constrainValue.
package unnamed;

public final class NumberUtils {

    private NumberUtils() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
