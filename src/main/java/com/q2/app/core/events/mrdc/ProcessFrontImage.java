package com.q2.app.core.events.mrdc;

import java.io.File;

/**
 * A check image from the camera module for MrdcValidator to take in.
 */
public class ProcessFrontImage {
    private final File image;

    /**
     * Holds only the file reference; the image is not read here.
     */
    public ProcessFrontImage(File image) {
        this.image = image;
    }

    public File getImage() {
        return image;
    }
}
