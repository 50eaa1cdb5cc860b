package eltalor.ae.gkits;

public class GKits {

    private static boolean enabled = false;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean bool) {
        enabled = bool;
    }

}
