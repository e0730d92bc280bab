// Stand-in for Kotlin's CharSequence.isBlank (kotlin.text).
package unnamed;

public final class TextChecks {

    private TextChecks() {
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
