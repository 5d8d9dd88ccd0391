package mivovik.androidapps.save.contacts.views;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
