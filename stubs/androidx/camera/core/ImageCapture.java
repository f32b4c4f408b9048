/*
 * Stand-in for androidx.camera.core.ImageCapture (androidx.camera is not served): it stands for the
 * device's camera and takes a plain picture it makes itself, a JPEG of one light colour.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageCapture {
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;

    private static final int PICTURE_WIDTH = 640;
    private static final int PICTURE_HEIGHT = 280;

    private ImageCapture() {
    }

    /** Takes a picture and hands it to the callback on the executor, or the failure if none is made. */
    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        // Unlike CameraX, which fails when no camera is bound, this needs no binding and always
        // encodes a fixed 640x280 single-colour JPEG.
        executor.execute(() -> {
            Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(0xE8, 0xEE, 0xE0));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            if (picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)) {
                callback.onCaptureSuccess(new JpegImage(ByteBuffer.wrap(jpeg.toByteArray())));
            } else {
                callback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED, "Picture was not made", null));
            }
            picture.recycle();
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    /** A taken picture: one plane holding the JPEG bytes, unreadable once closed. */
    private static final class JpegImage implements ImageProxy {
        private ByteBuffer buffer;

        JpegImage(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            if (buffer == null) {
                throw new IllegalStateException("Image is already closed");
            }
            ByteBuffer plane = buffer;
            return new PlaneProxy[] {() -> plane};
        }

        @Override
        public void close() {
            buffer = null;
        }
    }
}
