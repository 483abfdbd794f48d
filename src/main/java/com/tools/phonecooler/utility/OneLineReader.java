package com.tools.phonecooler.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class OneLineReader {

    /**
     * Returns the first line of the file parsed as a double. Returns null for an empty file, a
     * non-numeric line or any I/O error; a missing file throws FileNotFoundException.
     */
    public static Double getValue(String path) throws FileNotFoundException {
        try {
            Double out = null;
            File f = new File(path);
            FileInputStream fis = null;
            fis = new FileInputStream(f);

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String s;
            try {
                s = br.readLine();
            } finally {
                br.close();
                isr.close();
                fis.close();
            }

            if (s != null) {
                try {
                    out = Double.parseDouble(s);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            return out;

        } catch (FileNotFoundException e) {
            // A missing file propagates as FileNotFoundException.
            throw sneakyThrow(e);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Rethrows a checked exception without declaring it in the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
