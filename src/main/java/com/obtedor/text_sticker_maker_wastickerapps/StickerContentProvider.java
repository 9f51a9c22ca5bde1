/*
 * Registers four paths under each of three authorities, then answers reads from fresh scans of the
 * pack folders. query builds MatrixCursors for pack metadata (all packs or one) and for a pack's
 * sticker list. openAssetFile opens one pack file read-only, but only the tray or a listed sticker
 * that exists. Nothing is cached between calls, and every write method throws.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the packs of filesDir/webpdir to WhatsApp by its published contract, under each of the
 * three authorities that launchAddStickerPack sends.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * All three authorities map to the same handlers; a URI under any other authority matches
     * nothing.
     */
    private static final String[] AUTHORITIES = {
            "com.example.text_sticker_maker_wastickerapps.stickercontentprovider",
            "com.example.text_sticker_maker_wastickerapps.stickercontentproviderGB",
            "com.example.text_sticker_maker_wastickerapps.stickercontentproviderk"};
    /**
     * Match codes returned by MATCHER; NO_MATCH (-1) ends in the exception in query and in
     * FileNotFoundException in openAssetFile.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String authority : AUTHORITIES) {
            MATCHER.addURI(authority, "metadata", METADATA);
            // '*' matches exactly one segment, so metadata/Cats gives METADATA_SINGLE_PACK while
            // plain metadata gives METADATA.
            MATCHER.addURI(authority, "metadata/*", METADATA_SINGLE_PACK);
            MATCHER.addURI(authority, "stickers/*", STICKERS);
            MATCHER.addURI(authority, "stickers_asset/*/*", STICKERS_ASSET);
        }
    }

    @Override
    public boolean onCreate() {
        // There is nothing to prepare, since every request reads the packs from disk.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == METADATA || match == METADATA_SINGLE_PACK) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                    "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                    "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
            // With METADATA every pack becomes a row; with METADATA_SINGLE_PACK only the pack
            // whose identifier equals the last segment does, so an unknown identifier gives an
            // empty cursor, not an error.
            for (StickerPack pack : StickerPackLoader.fetchStickerPacks(getContext())) {
                if (match == METADATA || pack.identifier.equals(uri.getLastPathSegment())) {
                    // Values must follow the column order above; the Play Store column takes
                    // StickerPackReader's shared static link, not a per-pack field.
                    cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                            StickerPackReader.playStoreLink, pack.iosAppStoreLink, pack.publisherEmail,
                            pack.publisherWebsite, pack.privacyPolicyWebsite, pack.licenseAgreementWebsite});
                }
            }
            return cursor;
        }
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            // An unknown pack gives an empty two-column cursor.
            StickerPack pack = findPack(uri.getLastPathSegment());
            if (pack != null) {
                for (Sticker sticker : pack.stickers) {
                    // Emojis are joined with commas, so [a, b] becomes "a,b" and an empty list
                    // becomes an empty string.
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                }
            }
            return cursor;
        }
        // STICKERS_ASSET URIs also end here, because only openAssetFile serves them.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // Any other match counts as an unknown pack, so segments 1 and 2 are read only once the
        // match guarantees three segments.
        StickerPack pack = MATCHER.match(uri) == STICKERS_ASSET ? findPack(segments.get(1)) : null;
        if (pack == null) {
            throw new FileNotFoundException("no sticker pack for " + uri);
        }
        String fileName = segments.get(2);
        // Only the tray name or a file name listed in the pack passes; any other name is refused
        // below even if such a file exists in the folder.
        boolean known = fileName.equals(pack.trayImageFile);
        for (Sticker sticker : pack.stickers) {
            // |= keeps known true once any name matches; the loop always runs through every
            // sticker.
            known |= fileName.equals(sticker.imageFileName);
        }
        File file = new File(StickerPackStore.packDir(getContext(), pack.identifier), fileName);
        if (!known || !file.isFile()) {
            throw new FileNotFoundException("no sticker file for " + uri);
        }
        // A read-only descriptor from offset 0 with unknown length hands the reader the whole
        // file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Linear search over a fresh read of every pack; gives null for an unknown or null identifier,
     * because equals(null) is false.
     */
    private StickerPack findPack(String identifier) {
        for (StickerPack pack : StickerPackLoader.fetchStickerPacks(getContext())) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update all throw, so callers can only read.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
