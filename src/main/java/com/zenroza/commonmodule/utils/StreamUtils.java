/*
 * Copies a stream through a 4 KB buffer until end of input, logging and returning false on an
 * IOException.
 */
package com.zenroza.commonmodule.utils;

import com.zenroza.basemodule.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copies the whole input into the output and closes the input; false when reading or writing
     * fails.
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            Logger.e("StreamUtils", "copyStream failed", e);
            return false;
        } finally {
            try {
                // Only the input is closed, on every path; the output stays open for the caller. A
                // failure while closing is ignored.
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
