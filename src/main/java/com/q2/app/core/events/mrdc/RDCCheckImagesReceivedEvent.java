package com.q2.app.core.events.mrdc;

import java.io.File;

/**
 * The check images the camera module handed back; a side not captured is null.
 */
public class RDCCheckImagesReceivedEvent {
    private final File frontImage;
    private final File backImage;

    /**
     * Each getter returns the file as given, so subscribers must check each side for null on its
     * own.
     */
    public RDCCheckImagesReceivedEvent(File frontImage, File backImage) {
        this.frontImage = frontImage;
        this.backImage = backImage;
    }

    public File getFrontImage() {
        return frontImage;
    }

    public File getBackImage() {
        return backImage;
    }
}
