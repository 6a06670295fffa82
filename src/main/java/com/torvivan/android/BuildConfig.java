package com.torvivan.android;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
