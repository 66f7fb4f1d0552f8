package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import static de.valvirel.mehr_tanken.utils.Logger.warn;

public class FileUtils {

    public static File writeStringToFile(String storageContent, File file) {

        FileWriter writer = null;
        BufferedWriter writer1 = null;
        try {

            // false overwrites the file instead of appending.
            writer = new FileWriter(file, false);
            writer1 = new BufferedWriter(writer);

            writer1.write(storageContent);
            writer1.close();
            writer.close();
        } catch (Exception e) {

            warn("failed to save file", e.toString());
        } finally {
            closeQuietly(writer1);
            closeQuietly(writer);
        }

        return file;
    }

    public static String readFileToString(File file) {

        StringBuilder text = new StringBuilder();

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line;
            // Line breaks are dropped: "a\nb" reads back as "ab".
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(br);
            closeQuietly(fr);
        }

        return text.toString();
    }

    public static String readUriToString(Context context, Uri importData) throws IOException, OutOfMemoryError {

        InputStream in = context.getContentResolver().openInputStream(importData);
        StringBuilder text = new StringBuilder();

        // A null stream yields an empty string.
        if (in != null) {

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {

                    // Every line ends with "\n", so "a\r\nb" becomes "a\nb\n".
                    text.append(line).append("\n");
                }
            } finally {
                in.close();
            }
        }
        return text.toString();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
