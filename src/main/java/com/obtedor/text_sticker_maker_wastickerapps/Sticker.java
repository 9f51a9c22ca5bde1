/*
 * Holds one sticker's image file name, emoji list and timestamp, and passes them between
 * components as a Parcelable.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.graphics.EmbossMaskFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

class Sticker implements Parcelable {



    EmbossMaskFilter embossFilter;
    Shader shader ;
    Typeface typeface ;

    String label ;

    String imageFileName;


    List<String> emojis;
    long timestamp;
    /**
     * Reads the fields in the same order writeToParcel writes them. embossFilter, shader, typeface
     * and label are not parceled, so they come back null.
     */
    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
        timestamp = in.readLong();
    }

    /**
     * Gives the sticker two fixed emoji strings. The timestamp stays 0 until setTimestamp is
     * called.
     */
    Sticker(String imageFileName) {
        List<String> emojis = new ArrayList<>();

        emojis.add("k1");
        emojis.add("k2");
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    /**
     * Turns every dot into an underscore and adds .webp, so star.png becomes star_png.webp.
     */
    public static String toWebpFileName(String imageFileName) {
        return imageFileName.replace(".", "_") + ".webp";
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeLong(timestamp);
    }



    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
