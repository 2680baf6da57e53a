// Stand-in for the sign-in SDK's request response, which can't be had here: carries nothing.
package com.facebook;

public class Response {
}
