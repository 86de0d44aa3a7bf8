/*
 * Reads a raw resource into one string, line by line, and turns any read failure into an unchecked
 * exception.
 */
package com.renvatra.abstract_game.GLES;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RawResourceReaderASD {

    /** Gives the text of a raw resource, each line ended by '\n'. */
    public static String readTextFileFromRawResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(resourceId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            // The IOException is wrapped, so callers need no throws clause; try-with-resources has
            // already closed the reader by then.
            throw new RuntimeException(e);
        }
        return body.toString();
    }
}
