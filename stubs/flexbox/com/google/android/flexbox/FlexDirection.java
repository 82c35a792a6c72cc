// Stand-in for Google's flexbox-layout library (com.google.android.flexbox) FlexDirection: the main axis of a flex container.
package com.google.android.flexbox;

public interface FlexDirection {
    /** Items go left to right. */
    int ROW = 0;
}
