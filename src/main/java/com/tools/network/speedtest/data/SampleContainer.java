package com.tools.network.speedtest.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that holds registered samples and is able to push data to its registered listeners
 *
 * @param <T> Data type of the samples
 */
public class SampleContainer<T> extends ArrayList<T> {
    private List<Pushable> pushables = new ArrayList<Pushable>();

    //Add a sample
    @Override
    public boolean add(T sample) {
        boolean result = false;
        // A null sample is not stored, but listeners are still notified below.
        if (sample != null) {
            //Add sample with super class (ArrayList)
            result = super.add(sample);
            Log.d("addSample", "sample added: " + sample);
        }
        //Push data
        for (Pushable pushable : this.pushables) {
            // Each listener gets the container itself, holding every sample so far, on the thread
            // that called add.
            pushable.push(this);
        }
        return result;

    }

    //Register a pushable where the data is sent to
    public void registerDataContainer(final Pushable pushable) {
        //Add pushable to the list of pushables
        this.pushables.add(pushable);
    }
}
