package ro.quarivan.loudairhorn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
