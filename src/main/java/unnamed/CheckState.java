/*
 * Holds one mutable checked flag behind a getter and setter.
 */
package unnamed;

public class CheckState {
    boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
