package sg.com.zaldavik.mitoprint;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
