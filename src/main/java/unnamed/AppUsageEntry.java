package unnamed;

import java.util.ArrayList;

/**
 * label has a setter but no getter here. samples is null until set.
 */
public class AppUsageEntry {

    public long timestamp;
    public ArrayList<RecoveredVideo> samples;
    public String label;

    public AppUsageEntry() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<RecoveredVideo> getSamples() {
        return samples;
    }

    public void setSamples(ArrayList<RecoveredVideo> samples) {
        // Stores the caller's list itself, so the caller's later changes show through.
        this.samples = samples;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
