package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The vault's files: a hidden folder on the external storage with Photos, Videos and Intruder
 * under it. A hidden file is moved into its folder under a name that encodes the path it came
 * from, so that unhiding can move it back there.
 */
public final class VaultStorage {

    /** The vault's folder. */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".PrivateVault";

    private VaultStorage() {
    }

    /** Makes {@code dir} and its parents if missing. */
    public static void createDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** The files of the vault's folder {@code sub}, none if it is missing. */
    public static File[] listFiles(String sub) {
        File[] files = new File(rootPath + File.separator + sub).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The name under which {@code original} is kept in the vault. */
    public static String getHiddenName(File original) {
        return Uri.encode(original.getAbsolutePath());
    }

    /** The path that a vault file named {@code name} came from. */
    public static String getOriginalPath(String name) {
        return Uri.decode(name);
    }

    /** The vault file named {@code name}, in whichever of the vault's folders holds it. */
    public static File getFile(String name) {
        File[] dirs = new File(rootPath).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                File file = new File(dir, name);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return new File(rootPath, name);
    }

    /** Moves {@code file} into the vault folder {@code dir}. */
    public static void hideFile(Context context, File file, File dir) throws IOException {
        File hidden = new File(dir, getHiddenName(file));
        move(file, hidden);
        scan(context, file);
    }

    /** Moves a vault file back: {@code files.first} is the file in the vault, {@code second} where it goes. */
    public static void unhideFile(Context context, Pair<File, File> files) throws IOException {
        File parent = files.second.getParentFile();
        if (parent != null) {
            createDirectory(parent);
        }
        move(files.first, files.second);
        scan(context, files.second);
    }

    private static void move(File from, File to) throws IOException {
        if (!from.exists()) {
            throw new IOException("No file " + from);
        }
        if (from.renameTo(to)) {
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        if (!from.delete()) {
            to.delete();
            throw new IOException("Cannot move " + from);
        }
    }

    /** Tells the media store that {@code file} came or went, so galleries show it or drop it. */
    private static void scan(Context context, File file) {
        if (context != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
    }
}
