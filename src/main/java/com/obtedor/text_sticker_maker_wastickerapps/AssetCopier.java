/*
 * Copies the bundled sticker files from the asset folder webpdir/tmp into a pack folder under the
 * app's files directory, one file per asset entry. copyStickerAssets creates the folders and
 * copyAsset streams each file.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    static  void copyStickerAssets(Context context, String packName) {

        // A blank or whitespace-only name is replaced by a fixed folder name, which keeps the
        // copied files out of webpdir itself.
        if (packName.trim().length() == 0) packName = "kml";

        AssetManager assetManager = context.getAssets();

        String libPath = context.getFilesDir() + "/webpdir";
        File dirPack = new File(libPath);
        if (!dirPack.exists()) {
            // mkdir creates one level only, so webpdir must exist before the pack folder is made
            // inside it.
            dirPack.mkdir();
        }

        try {
            String[] files = assetManager.list("webpdir/tmp");

            String packPath = context.getFilesDir() + "/webpdir/" + packName;

            File packDir = new File(packPath);
            if (!packDir.exists()) {
                packDir.mkdir();
            }

            // copyAsset catches its own errors, so a failed file is logged and the loop goes on to
            // the next one.
            for (int i = 0; i < files.length; i++) {
                copyAsset(context, "webpdir/tmp/" + files[i], packPath + "/" + files[i]);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    static void copyAsset(Context context, String fromPath, String toPath)  {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromPath);


            Log.d("tag", toPath);
            out = new FileOutputStream(toPath);

            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;
            Log.d("copy", toPath);

        }
        catch (Exception e)  {

            Log.e("tag", e.getMessage());
         }
        finally {
            // Reached with a stream still open only when the copy failed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }
        }




    }
}
