// Stand-in for Kotlin's lateinit check (kotlin.jvm.internal.Intrinsics).
package unnamed;

public final class PropertyChecks {

    private PropertyChecks() {
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
