package com.galroro.fourgbrammemorybooster.utility;

import android.content.Context;

import com.galroro.fourgbrammemorybooster.App;

/**
 * Application-wide access for the first-generation code: the application context.
 */
public class A {

    public static Context app() {
        return App.getInstance();
    }
}
