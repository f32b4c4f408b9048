/*
 * Stand-in for androidx.camera.core.ImageCaptureException (androidx.camera is not served): a failed
 * capture with its ImageCapture.ERROR_* code.
 */
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
