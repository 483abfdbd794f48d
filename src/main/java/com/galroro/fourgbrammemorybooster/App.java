package com.galroro.fourgbrammemorybooster;

import android.app.Application;

/**
 * The application object; holds the state that the screens share.
 */
public class App extends Application {
}
