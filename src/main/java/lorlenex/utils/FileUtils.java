package lorlenex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Util for File like delete directory, get bytes from file etc.
 */
public class FileUtils {

    /**
     * Delete directory and its contents.
     *
     * @param path dir to be deleted.
     * @return true if deleted.
     */
    public static boolean deleteDirectory(File path) {
        // listFiles returns null when path is a plain file or unreadable, which makes the loop
        // throw NullPointerException.
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // Succeeds only if the directory ended up empty; failures of nested deletes are not
        // checked and show up here as false.
        return (path.delete());
    }

    /**
     * Turn File to byte[].
     *
     * @param file file to be converted.
     * @return bytes
     * @throws java.io.IOException when file read error come
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        // The stream is not closed if reading throws, including the incomplete-read exception
        // below.
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read returns -1 at end of stream, which stops the loop early and is caught by the length
        // check below.
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    /**
     * Copy one file to another.
     *
     * @param from file to copy
     * @param to   destination
     * @throws java.io.IOException io exception
     */
    public static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);

        // A read of 0 would also end the copy; streams are left open if any read or write throws.
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Save bytes to file.
     *
     * @param data binary data.
     * @param file file to be written.
     * @throws java.io.IOException on error in IO
     */
    public static void saveBytesToFile(byte[] data, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        out.write(data, 0, data.length);
        out.close();
    }

    /**
     * Get file's extension.
     *
     * @param fileName full file name.
     * @return extension without the dot (eg. jpg)
     */
    public static String getFileExtension(String fileName) {
        String extension;
        // "a.tar.gz" gives "gz"; "name" and "name." give an empty string; a leading-dot name like
        // ".bashrc" gives "bashrc".
        if (fileName.contains(".") && !fileName.endsWith(".")) {
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        } else {
            extension = "";
        }
        return extension;
    }

    /**
     * Save given bytes to file.
     *
     * @param path  path of file.
     * @param bytes represent file.
     * @throws java.io.IOException on error in IO
     */
    public static void saveBytesFile(String path, byte[] bytes) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        fos.write(bytes);
        fos.close();
    }

}
