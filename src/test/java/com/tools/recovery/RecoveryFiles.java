package com.tools.recovery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Media files for the recovery tests, and a wait for the screen a background task opens. */
public final class RecoveryFiles {

    private RecoveryFiles() {
    }

    /** A real 16x16 JPEG (PNG if the name ends in .png), padded with zeros to {@code size} bytes. */
    public static File image(File file, int size, long modified) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(new byte[(int) Math.max(0, size - file.length())]);
        }
        file.setLastModified(modified);
        return file;
    }

    /** A file of {@code size} bytes of no known format. */
    public static File bytes(File file, int size, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) (i * 31 + 7);
            }
            out.write(data);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Runs the main looper until {@code activity} starts another screen, and returns its Intent. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        fail("no screen was started");
        return null;
    }
}
