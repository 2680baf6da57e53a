// Stand-in for the sign-in SDK's user profile, which can't be had here.
package com.facebook.model;

public interface GraphUser {
    Object getProperty(String propertyName);
}
