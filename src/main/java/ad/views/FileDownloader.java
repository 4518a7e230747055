package ad.views;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloader {

    private static int endOfStream = -1;

    /**
     * Downloads a file into the files directory of the given {@link Context}
     *
     * @param context {@link Context} whose files directory is used for storage
     * @param url {@link java.net.URL} of the source
     * @param filename name of the file for saving it
     * @return the downloaded {@link File}
     * @throws IOException if downloading or saving the file fails
     */
    public static File download(Context context, String url, String filename) throws IOException {
        URL source = new URL(url);
        File target = new File(context.getFilesDir(), filename);
        // Keeps an existing file if there is one. FileOutputStream then truncates it, so stale
        // content never remains.
        target.createNewFile();

        try (InputStream inputStream = source.openStream();
             FileOutputStream fileOutputStream = new FileOutputStream(target)) {
            copyStream(inputStream, fileOutputStream);
        } catch (Exception exc) {
            // On any failure, the partial file is removed before rethrowing, so a returned File
            // was fully copied.
            target.delete();
            // Precise rethrow lets this compile under the declared IOException, and unchecked
            // exceptions also pass through.
            throw exc;
        }

        return target;
    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException{
        byte[] buffer = new byte[4096];

        int bytesRead;
        // Only -1 ends the loop. A zero-length read writes nothing and continues.
        while ((bytesRead = inputStream.read(buffer)) != endOfStream) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

}
