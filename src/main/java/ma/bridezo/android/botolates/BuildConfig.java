package ma.bridezo.android.botolates;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
