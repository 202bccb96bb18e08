package com.raltanex.zbt.main;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
