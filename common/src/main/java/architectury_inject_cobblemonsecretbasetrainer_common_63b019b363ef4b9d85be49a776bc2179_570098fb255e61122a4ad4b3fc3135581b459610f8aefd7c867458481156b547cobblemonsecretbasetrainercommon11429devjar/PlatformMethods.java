/*
 * Reports the current platform target as the fixed string "fabric", with no runtime lookup.
 */
package architectury_inject_cobblemonsecretbasetrainer_common_63b019b363ef4b9d85be49a776bc2179_570098fb255e61122a4ad4b3fc3135581b459610f8aefd7c867458481156b547cobblemonsecretbasetrainercommon11429devjar;

public final class PlatformMethods {

    public static String getCurrentTarget() {
        return "fabric";
    }
}
