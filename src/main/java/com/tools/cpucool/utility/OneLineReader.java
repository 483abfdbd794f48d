/*
 * Reads only the first line of a file and parses it as a Double. It returns null when the file is
 * empty, when the line does not parse, or on any other I/O failure; those failures just print a
 * stack trace. A missing file is the one failure that escapes: its FileNotFoundException is
 * rethrown unchecked, so callers must catch it even though the compiler never asks them to.
 */
package com.tools.cpucool.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class OneLineReader {
    public static Double getValue(String path) {
        try {
            String line;
            File fl = new File(path);

            FileInputStream fin = new FileInputStream(fl);
            InputStreamReader reader = new InputStreamReader(fin);
            BufferedReader buffer = new BufferedReader(reader);
            // The finally closes all three streams even when readLine throws, before the line is
            // parsed.
            try {
                line = buffer.readLine();
            } finally {
                buffer.close();
                reader.close();
                fin.close();
            }

            if (line != null) {
                Double d = null;
                try {
                    d = Double.parseDouble(line);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                return d;
            } else {
                return null;
            }
        } catch (FileNotFoundException fnf) {
            // propagated to the caller although the signature declares no checked exception
            throw sneakyThrow(fnf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cast to T is erased at runtime, so the original checked exception is thrown unchanged.
     * The RuntimeException return type exists only so callers can write "throw sneakyThrow(...)"
     * and satisfy the compiler's flow checks.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
