package eltalor.ae.netbackend;

import eltalor.ae.utils.ConfigValues;

// The premade setups that can be downloaded, each from its own folder under the setups' address.
public enum Setup {
    NORMAL, GOD, LEGACY, VANILLA;

    private static final int MAX_ATTEMPTS = 3;
    private static int flag = 1;
    private static int attempt = 0;
    private static Setup current;

    public static int getFlag() {
        return flag;
    }

    public static int getAttempt() {
        return attempt;
    }

    public static String getUrl(Setup setup) {
        // Records the setup that retry downloads again, so this must run before retry.
        current = setup;
        // The configured base needs a trailing "/". GOD becomes base + "god/".
        return ConfigValues.getOrSetString("premade.url", "http://127.0.0.1:8080/") + setup.name().toLowerCase() + "/";
    }

    // Downloads the last set again, up to a small number of attempts.
    public static void retry(int next) {
        // An attempt below 3 is kept and downloads again; 3 or more resets the count to 0 and
        // stops.
        attempt = next < MAX_ATTEMPTS ? next : 0;
        if (attempt != 0) {
            DownloadSetup.download(current);
        }
    }
}
