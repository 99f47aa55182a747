package com.GalreRia.Car2D.Race;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
