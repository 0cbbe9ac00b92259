package dortanex.tech.unfiled.utils;

import java.util.Locale;

public final class SdkUtils {
    private SdkUtils() {
    }

    /** "DortanexAdapter" gives "dortanex". */
    public static String getFormattedClassName(Class<?> adapterClass) {
        return adapterClass.getSimpleName().replace("Adapter", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isDeprecatedVersion(String minVersion, String currentVersion) {
        return compareVersions(currentVersion, minVersion) < 0;
    }

    public static boolean isNewVersionAvailable(String latestVersion, String currentVersion) {
        return compareVersions(latestVersion, currentVersion) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is after "1.9"); a missing part is 0,
     * a part's text after its digits ("0-beta2") is left out, and an unknown version compares equal.
     */
    static int compareVersions(String first, String second) {
        if (first == null || second == null) return 0;
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int order = Integer.compare(part(a, i), part(b, i));
            if (order != 0) return order;
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        if (index >= parts.length) return 0;
        String digits = parts[index].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
