/*
 * Reads a whole character stream into one String, decoding it with the given charset or with
 * UTF-8.
 */
package crc.apikit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InputStreamHelper {

    public static String getStringFromInputStream(InputStream is, String charsetName) throws IOException {

        BufferedReader br = new BufferedReader(new InputStreamReader(is, charsetName), 8);
        StringBuilder sb = new StringBuilder();
        String line;

        // Appends "\n" after each line, so "\r\n" endings become "\n", non-empty output ends with
        // a newline, and an empty stream yields "".
        while ((line = br.readLine()) != null)
            sb.append(line).append("\n"); //NON-NLS

        return sb.toString();
    }

    public static String getStringFromInputStream(InputStream is) throws IOException {
        return getStringFromInputStream(is, "UTF-8"); //NON-NLS
    }
}
