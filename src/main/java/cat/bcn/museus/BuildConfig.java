package cat.bcn.museus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
