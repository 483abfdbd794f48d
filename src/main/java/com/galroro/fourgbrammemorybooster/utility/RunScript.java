package com.galroro.fourgbrammemorybooster.utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command and gives back what it printed.
 */
public class RunScript {

    /** The command's output, one line per line, or "" when it cannot be run. */
    public static String runIt(String command) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toString();
    }
}
