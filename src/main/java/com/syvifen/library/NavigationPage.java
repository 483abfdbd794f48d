/*
 * Holds one tab's title, icon and fragment, set once in the constructor with no setters;
 * BottomNavigationBar reads only title and icon, so using the fragment is left to the caller.
 */
package com.syvifen.library;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

public class NavigationPage {
    private String title;
    private Drawable icon;
    private Fragment fragment;
    public NavigationPage(String title, Drawable icon, Fragment fragment) {
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;

    }

    public Fragment getFragment() {
        return fragment;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
