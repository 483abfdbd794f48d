/*
 * Builds a list of ProcessInfo by scanning /proc for directories whose names parse as integers,
 * treating each name as a process id. A process that disappears during the scan is skipped
 * silently, and other read errors go to logError. Both log methods write to logcat only while
 * enabled is set.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessLister {

    public static List<ProcessInfo> getProcesses() {
        List<ProcessInfo> processes = new ArrayList<ProcessInfo>();
        File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            int pid;
            try {
                // Entries with non-numeric names fail to parse here and are skipped.
                pid = Integer.parseInt(file.getName());
            }
            catch (NumberFormatException ex) {
                // not a process folder
                continue;
            }
            try {
                processes.add(new ProcessInfo(pid));
            }
            catch (FileNotFoundException ex) {
                // the process exited, and its files under /proc went with it
            }
            catch (IOException ex) {
                logError(ex, "Error reading from /proc/%d.", pid);
            }
        }
        return processes;
    }

    private static final String TAG = "AndroidProcesses";

    /**
     * Off unless a caller sets it, in which case log and logError return at once.
     */
    public static boolean enabled = false;

    public static void log(String message, Object... args) {
        if (!enabled) {
            return;
        }
        // Formatting is applied only when args are given, so a message containing % with no args
        // is logged as is.
        if (args.length != 0) {
            message = String.format(message, args);
        }
        Log.d(TAG, message);
    }

    public static void logError(Throwable t, String message, Object... args) {
        if (!enabled) {
            return;
        }
        if (args.length != 0) {
            message = String.format(message, args);
        }
        Log.d(TAG, message, t);
    }

}
