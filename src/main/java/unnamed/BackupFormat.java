package unnamed;

/**
 * Format types with associated file extensions.
 */
public enum BackupFormat {
    /** JSON format with .json extension */
    JSON(".json"),

    /** ZIP format with .zip extension */
    ZIP(".zip");

    public final String extension;

    /**
     * Creates a new format with the specified extension.
     * @param extension The file extension for this format
     */
    BackupFormat(String extension) {
        // The extension includes its leading dot, so it can be appended directly to a base name.
        this.extension = extension;
    }

    /**
     * Returns an array of all supported formats.
     * @return Array containing all available format types
     */
    public static BackupFormat[] all() {
        // Builds a new array on each call in JSON, ZIP order, so callers can change it without
        // affecting other callers.
        return new BackupFormat[]{
            JSON, ZIP
        };
    }

    /**
     * Returns the temporary file extension for this format.
     * Format: .temp + format extension
     * @return The temporary file extension
     */
    public String getTempExtension() {
        // For example, JSON gives ".temp.json".
        return ".temp" + extension;
    }

    /**
     * Returns the file extension for this format.
     * @return The file extension, prefixed with a dot
     */
    @Override
    public String toString() {
        // Returns the extension, so string concatenation with a format appends it.
        return extension;
    }
}
