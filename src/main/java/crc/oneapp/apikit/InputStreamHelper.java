/*
 * Reads an entire stream as text line by line, in UTF-8 unless another encoding is given.
 */
package crc.oneapp.apikit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InputStreamHelper {
    public static String getStringFromInputStream(InputStream is, String encoding) throws IOException {
        // readLine strips "\n" and "\r\n" and the loop adds "\n" back, so "a\r\nb" becomes
        // "a\nb\n". The stream is left open for the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding),8);
        StringBuilder sb = new StringBuilder();
        String str;
        while ((str = reader.readLine()) != null) {
            sb.append(str).append("\n");
        }
        return sb.toString();
    }

    public static String getStringFromInputStream(InputStream is) throws IOException {
        return getStringFromInputStream(is, "UTF-8");
    }
}
