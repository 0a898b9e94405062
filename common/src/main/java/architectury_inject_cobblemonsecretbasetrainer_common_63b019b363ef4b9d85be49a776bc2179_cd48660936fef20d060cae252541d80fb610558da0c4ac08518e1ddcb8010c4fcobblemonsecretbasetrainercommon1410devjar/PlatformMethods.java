/*
 * Reports a fixed platform name: getCurrentTarget always returns "fabric", whoever calls it.
 */
package architectury_inject_cobblemonsecretbasetrainer_common_63b019b363ef4b9d85be49a776bc2179_cd48660936fef20d060cae252541d80fb610558da0c4ac08518e1ddcb8010c4fcobblemonsecretbasetrainercommon1410devjar;

public final class PlatformMethods {

    public static String getCurrentTarget() {
        return "fabric";
    }
}
