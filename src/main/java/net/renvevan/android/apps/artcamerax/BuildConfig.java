package net.renvevan.android.apps.artcamerax;

public final class BuildConfig {
	  public final static boolean DEBUG = false;
}
