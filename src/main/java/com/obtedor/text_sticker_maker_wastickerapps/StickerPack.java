/*
 * Holds a pack's identifier, name, publisher details, tray file name and sticker list. It is built
 * either from an identifier and name with the reader's shared publisher defaults, or from all nine
 * strings. writeToParcel writes the nine strings and then the stickers, and the Parcel constructor
 * reads them back in that order through the nine-argument constructor.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A pack as StickerPackReader reads it from its folder. It is parcelled so that it can travel in
 * AddStickerPackFragment's arguments.
 */
class StickerPack implements Parcelable {
    /**
     * Also the pack's folder name under webpdir and the key that provider queries and asset URIs
     * look a pack up by.
     */
    String identifier;
    String name;
    String publisher;
    String trayImageFile;
    String publisherWebsite;
    String publisherEmail;
    String privacyPolicyWebsite;
    String licenseAgreementWebsite;
    String iosAppStoreLink;
    /**
     * Null until setStickers or the Parcel constructor fills it.
     */
    List<Sticker> stickers;

    /**
     * A new pack: publisher details come from StickerPackReader's static fields and the tray is
     * the fixed "tray.png", as the reader gives them.
     */
    StickerPack(String identifier, String name) {
        // The iOS link is empty, and stickers stay null.
        this(identifier, name, StickerPackReader.publisher, "tray.png", StickerPackReader.publisherWebsite,
                StickerPackReader.publisherEmail, StickerPackReader.privacyPolicyWebsite,
                StickerPackReader.licenseAgreementWebsite, "");
    }

    /**
     * Leaves stickers null; callers add them with setStickers.
     */
    StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherWebsite,
                String publisherEmail, String privacyPolicyWebsite, String licenseAgreementWebsite, String iosAppStoreLink) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherWebsite = publisherWebsite;
        this.publisherEmail = publisherEmail;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /**
     * Read order must match writeToParcel.
     */
    protected StickerPack(Parcel in) {
        // Java evaluates arguments left to right, so the nine reads come out in the same order
        // writeToParcel wrote them.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
        // Read after the nine strings, because writeToParcel writes the list last.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherWebsite);
        dest.writeString(publisherEmail);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(iosAppStoreLink);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(stickers);
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
