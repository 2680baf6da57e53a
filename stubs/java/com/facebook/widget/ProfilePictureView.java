// Stand-in for the sign-in SDK's profile picture view, which can't be had here: shows nothing.
package com.facebook.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {

    public ProfilePictureView(Context context) {
        super(context);
    }
}
