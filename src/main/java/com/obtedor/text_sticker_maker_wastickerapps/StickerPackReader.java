/*
 * Builds StickerPack objects from folders on disk: each subfolder of the root is one pack, and
 * each .webp file in it is one sticker. loadStickerPacks lists and sorts the folders,
 * readStickerPack turns one folder into a checked pack, and loadStickers collects that folder's
 * stickers. The publisher details come from the static fields and are read at call time, so
 * changing them affects every pack read afterwards. Any invalid folder throws
 * IllegalStateException and stops the whole load.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class StickerPackReader {

    static String publisher         = "Jordan";
    static String publisherWebsite  = "kkkkk";
    static String publisherEmail    = "sdfsdf";
    static String privacyPolicyWebsite = "dsfsdf";
    static String licenseAgreementWebsite = "sdfsdf";
    static String placeholder = null;
    static String playStoreLink = "http://play.google.com/store/apps/details?id=com.example.text_sticker_maker_wastickerapps";

    static List<StickerPack> getStickerPacks(File webpRootDirectory) {
        return loadStickerPacks(webpRootDirectory);
    }

    /**
     * The folder name serves as both identifier and name, so folder abc gives a pack with
     * identifier and name abc. The tray file is always tray.png and the iOS link is empty.
     * Stickers are loaded before the checks run, and a folder with no .webp file throws "sticker
     * list is empty".
     */
    public static StickerPack readStickerPack(File stickerPackFile) {
        Log.d("readStickerPackFile", stickerPackFile.getAbsolutePath());

        String identifier           = stickerPackFile.getName();
        String name                 = stickerPackFile.getName();
        String publisher            = StickerPackReader.publisher;
        String publisherWebsite     = StickerPackReader.publisherWebsite;
        String publisherEmail       = StickerPackReader.publisherEmail;
        String privacyPolicyWebsite = StickerPackReader.privacyPolicyWebsite;
        String licenseAgreementWebsite = StickerPackReader.licenseAgreementWebsite;
        String iosAppStoreLink         = "";
        String tray = "tray.png";

        List<Sticker> stickers          = loadStickers(stickerPackFile);


        if (TextUtils.isEmpty(identifier))
            throw new IllegalStateException("identifier cannot be empty");

        if (TextUtils.isEmpty(name))
            throw new IllegalStateException("name cannot be empty");

        if (TextUtils.isEmpty(publisher))
            throw new IllegalStateException("publisher cannot be empty");

        if (TextUtils.isEmpty(tray))
            throw new IllegalStateException("tray_image_file cannot be empty");

        if (stickers == null || stickers.size() == 0) {
            throw new IllegalStateException("sticker list is empty");
        }
        // getName() never contains a slash, but a folder name such as a..b is still rejected here.
        if(identifier.contains("..") || identifier.contains("/")){
            throw new IllegalStateException("identifier should not contain .. or / to prevent directory traversal");
        }
        StickerPack stickerPack = new StickerPack(identifier, name, publisher, tray, publisherWebsite, publisherEmail, privacyPolicyWebsite, licenseAgreementWebsite, iosAppStoreLink);
        stickerPack.setStickers(stickers);
        return stickerPack;
    }

    private static List<StickerPack> loadStickerPacks(File webpRootDirectory) {
        Log.d("readStickerPacksFile", webpRootDirectory.getAbsolutePath());
        List<StickerPack> stickerPacks = new ArrayList<>();

        // listFiles returns null when the path is not a readable directory, which counts as no pack.
        File[] packDirectories = webpRootDirectory.listFiles();
        if (packDirectories == null) packDirectories = new File[0];
        // Newest pack first
        Arrays.sort(packDirectories, new Comparator<File>() {
            public int compare(File o1, File o2) {

                if (o1.lastModified() > o2.lastModified()) {
                    return -1;
                } else if (o1.lastModified() < o2.lastModified()) {
                    return +1;
                } else {
                    return 0;
                }
            }

        });


        // A plain file in the root is read as a pack too. It lists no stickers, so readStickerPack
        // throws and no pack list is returned.
        for (File packDirectory : packDirectories) {

            // The folder with this name is skipped, so it never counts as a pack.
            if (!packDirectory.getName().equals("image_manager_disk_cache")) {
                StickerPack pack = readStickerPack(packDirectory);
                stickerPacks.add(pack);
            }
        }
        // An empty result, including one from a missing root folder, throws rather than returning
        // an empty list.
        if (stickerPacks.size() == 0) {
            throw new IllegalStateException("sticker pack list cannot be empty");
        }
        return stickerPacks;
    }

    private static List<Sticker> loadStickers(File packDirectory) {
        Log.d("readStickersFile", packDirectory.getAbsolutePath());

        List<Sticker> stickerList = new ArrayList<>();
        // list returns null for a non-directory, which counts as no sticker.
        String[] fileNames = packDirectory.list();
        if (fileNames == null) fileNames = new String[0];
        for (String imageFile : fileNames) {

            // The suffix test ignores case, so 1.WEBP counts, and other files are skipped without
            // error. Sticker order follows File.list, which guarantees no order.
            if (imageFile.toLowerCase().endsWith(".webp")) {
                List<String> emojis = new ArrayList<>(2);

                // Both emoji entries are the same string, so file 0.webp gets two copies of
                // k1m0.webp.
                String emoji = "k1m" + imageFile;

                emojis.add(emoji);
                emojis.add(emoji);

                if (TextUtils.isEmpty(imageFile))
                    throw new IllegalStateException("sticker image_file cannot be empty");

                if (!imageFile.toLowerCase().endsWith(".webp")) {
                    throw new IllegalStateException("image file for stickers should be webp files, image file is: " + imageFile);
                }

                if(imageFile.contains("..") || imageFile.contains("/")){
                    throw new IllegalStateException("the file name should not contain .. or / to prevent directory traversal, image file is:" + imageFile);
                }

                Log.d("readStickersFile", imageFile);
                Sticker sticker = new Sticker(imageFile, emojis);

                stickerList.add(sticker);
            }
        }
        return stickerList;
    }
}
