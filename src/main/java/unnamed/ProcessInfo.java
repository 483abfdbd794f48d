package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Parcelable holding a pid and a cmdline that is read once at construction.
 */
public class ProcessInfo implements Parcelable {

    public final int pid;

    /** 正在运行的进程的cmdline */
    public final String cmdline;

    /**
     * Constructs a new {@code ProcessInfo} corresponding to the process with the ID {@code pid}.
     *
     * @param pid The process ID of the process to expose via procfs.
     * @throws IOException If the fallback stat of the process can't be read.
     */
    public ProcessInfo(int pid) throws IOException {
        this.pid = pid;
        // Read eagerly. The constructor throws if the stat fallback cannot be read.
        cmdline = readCmdline(pid);
    }

    /**
     * Reads /proc/[pid]/cmdline. If it's unreadable or empty, we fall back to the name from
     * {@link ProcessStat#getName()}.
     */
    public static String readCmdline(int pid) throws IOException {
        // Try to read /proc/[pid]/cmdline
        String cmdline = null;
        try {
            String cmdlinePath = String.format("/proc/%d/cmdline", pid);
            // cmdline arguments are NUL-separated. trim strips leading and trailing NULs and
            // spaces, but inner NULs stay.
            cmdline = FileUtils.readFile(cmdlinePath).trim();
        } catch (IOException e) {
            // In case of an error, we end up with cmdline set to null, which is why we end up in the
            // next if() block
        }

        // Covers both a failed read and an empty file. Kernel threads have an empty cmdline.
        if (TextUtils.isEmpty(cmdline)) {
            // Fallback to the process' stat and take the process' name from there
            ProcessStat stat = ProcessStat.get(pid);
            cmdline = stat.getName();
        }

        return cmdline;
    }

    public static final Creator<ProcessInfo> CREATOR =
            new Creator<ProcessInfo>() {
                @Override
                public ProcessInfo createFromParcel(Parcel in) {
                    return new ProcessInfo(in);
                }

                @Override
                public ProcessInfo[] newArray(int size) {
                    return new ProcessInfo[size];
                }
            };

    /**
     * Must read in the same order writeToParcel writes: string, then int.
     */
    public ProcessInfo(Parcel in) {
        cmdline = in.readString();
        pid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(cmdline);
        dest.writeInt(pid);
    }

    /** Returns CGroup information about the current process. */
    public ProcessCgroup getCgroup() throws IOException {
        // Each getter delegates anew with the stored pid, and nothing is cached here. If the
        // process has exited and its pid was reused, these describe another process.
        return ProcessCgroup.get(pid);
    }

    /** Returns stat information about the current process. */
    public ProcessStat getStat() throws IOException {
        return ProcessStat.get(pid);
    }

    /** Returns status information about the current process. */
    public ProcessStatus getStatus() throws IOException {
        return ProcessStatus.get(pid);
    }
}
