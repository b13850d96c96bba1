/*
 * Stores text files under the external storage root, encoded as UTF-8 in both directions. Both
 * methods swallow I/O errors after printing them. A failed read returns an empty string, and a
 * failed write leaves no trace for the caller.
 */
package com.priberen.game.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes text files at paths relative to the external storage root. readSDFile returns
 * exactly the text writeSDFile wrote, nothing added.
 */
public class FileHelper {

    public String readSDFile(String fileName) {
        // The whole file is buffered in memory; a missing file throws FileNotFoundException, which
        // ends in the empty result.
        try (FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), fileName))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding with the same UTF-8 that writeSDFile encodes with keeps non-ASCII text
            // intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // The caller cannot tell a failed read from an empty file, since both give "".
            return "";
        }
    }

    public void writeSDFile(String content, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // Creates any missing folders in the relative path before the stream opens, because
        // FileOutputStream does not create them.
        file.getParentFile().mkdirs();
        // FileOutputStream replaces any existing content rather than appending.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
