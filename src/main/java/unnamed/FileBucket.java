package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One age bucket of scanned WhatsApp files: its entries, age range, byte total, selection flag and
 * whether its section starts expanded.
 */
public class FileBucket {
    public final ArrayList<FileEntry> entries = new ArrayList<>();
    public AgeRange ageRange;
    public long totalSize;
    public boolean checked;
    public boolean expanded = false;

    /**
     * Long.compare with swapped arguments puts the newest file first and avoids the overflow a
     * subtraction could cause.
     */
    private static int compareLastModifiedDesc(FileEntry a, FileEntry b) {
        return Long.compare(b.lastModified, a.lastModified);
    }

    public void sortEntries() {
        Collections.sort(entries, (a, b) -> compareLastModifiedDesc(a, b));
    }

}
