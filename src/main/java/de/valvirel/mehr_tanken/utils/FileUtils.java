/*
 * Reads and writes text through java.io readers and writers. It writes a whole string to a file,
 * reads a file into one string, and reads a content Uri into one string through the context's
 * ContentResolver.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import static de.valvirel.mehr_tanken.utils.Logger.warn;

public class FileUtils {

    public static File writeStringToFile(String storageContent, File file) {

        // Overwrites the file. Any failure is only logged, and the same File is returned.
        try (FileWriter writer = new FileWriter(file, false);
             BufferedWriter writer1 = new BufferedWriter(writer)) {

            writer1.write(storageContent);
        } catch (Exception e) {

            warn("failed to save file", e.toString());
        }

        return file;
    }

    public static String readFileToString(File file) {

        StringBuilder text = new StringBuilder();

        try (FileReader fr = new FileReader(file);
             BufferedReader br = new BufferedReader(fr)) {
            String line;
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped, so 'a\nb' reads as 'ab'. An IOException prints its
                // stack trace, and the text read so far is returned.
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text.toString();
    }

    public static String readUriToString(Context context, Uri importData) throws IOException, OutOfMemoryError {

        InputStream in = context.getContentResolver().openInputStream(importData);
        StringBuilder text = new StringBuilder();

        if (in != null) {

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {

                    // Every line, the last one too, is followed by \n, so 'a\nb' reads as
                    // 'a\nb\n'. A null stream gives an empty string.
                    text.append(line).append("\n");
                }
            } finally {
                in.close();
            }
        }
        return text.toString();
    }
}
