package com.aldevex.application.android.checkmymetroparis;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
