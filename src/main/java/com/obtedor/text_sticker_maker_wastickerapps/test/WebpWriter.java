/*
 * Encodes a bitmap as WebP at quality 100 into the given file, replacing any file already there,
 * and turns an encoder refusal into an IOException.
 */
package com.obtedor.text_sticker_maker_wastickerapps.test;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a rendered sticker as a WebP file.
 */
public class WebpWriter {

    public static void writeWebp(File file, Bitmap bitmap) throws IOException {
        // try-with-resources closes the stream on every path, including after the throw below.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)) {
                throw new IOException("could not encode " + file);
            }
        }
    }
}
