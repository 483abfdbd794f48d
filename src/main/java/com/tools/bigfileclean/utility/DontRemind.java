package com.tools.bigfileclean.utility;

/**
 * Mutable holder for a single checked flag, which starts as false.
 */
public class DontRemind {
    boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
