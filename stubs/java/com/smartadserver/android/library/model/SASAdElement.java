// Stand-in for the ad SDK's ad description, which can't be had here: holds nothing, as no ad is served.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
