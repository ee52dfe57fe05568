/*
 * Stand-in for the FilePicker library, which no registry here serves (README: stubs/). Written
 * from the app's calls only.
 */
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

/** What the picker offers: images, audio, video and other files, and how many may be picked. */
public class Configurations implements Parcelable {
    public final boolean showImages, imageCapture, showFiles, showAudios, showVideos;
    public final int maxSelection;

    private Configurations(boolean showImages, boolean imageCapture, boolean showFiles, boolean showAudios,
                           boolean showVideos, int maxSelection) {
        this.showImages = showImages;
        this.imageCapture = imageCapture;
        this.showFiles = showFiles;
        this.showAudios = showAudios;
        this.showVideos = showVideos;
        this.maxSelection = maxSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{showImages, imageCapture, showFiles, showAudios, showVideos});
        dest.writeInt(maxSelection);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            boolean[] b = new boolean[5];
            in.readBooleanArray(b);
            return new Configurations(b[0], b[1], b[2], b[3], b[4], in.readInt());
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean showImages = true, imageCapture, showFiles, showAudios = true, showVideos = true;
        private int maxSelection = -1;

        public Builder setShowImages(boolean show) {
            showImages = show;
            return this;
        }

        public Builder enableImageCapture(boolean enable) {
            imageCapture = enable;
            return this;
        }

        public Builder setMaxSelection(int max) {
            maxSelection = max;
            return this;
        }

        public Builder setShowFiles(boolean show) {
            showFiles = show;
            return this;
        }

        public Builder setShowAudios(boolean show) {
            showAudios = show;
            return this;
        }

        public Builder setShowVideos(boolean show) {
            showVideos = show;
            return this;
        }

        public Configurations build() {
            return new Configurations(showImages, imageCapture, showFiles, showAudios, showVideos, maxSelection);
        }
    }
}
