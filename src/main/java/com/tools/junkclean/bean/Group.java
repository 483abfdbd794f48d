/*
 * Holds the state of one group header: its title, an int checkbox status and a total memory value,
 * all set through setters.
 */
package com.tools.junkclean.bean;

public class Group {

    private String title;
    /**
     * Plain int with no fixed range; callers decide what each value means.
     */
    private int checkBoxStatus;
    private long memory;

    public int getCheckBoxStatus() {
        return checkBoxStatus;
    }

    public long getMemory() {
        return memory;
    }

    public String getTitle() {
        return title;
    }

    public void setCheckBoxStatus(int checkBoxStatus) {
        this.checkBoxStatus = checkBoxStatus;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public void setTitle(String string) {
        this.title = string;
    }
}
