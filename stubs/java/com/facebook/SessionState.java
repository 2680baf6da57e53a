// Stand-in for the sign-in SDK's session states, which can't be had here.
package com.facebook;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    CLOSED
}
