/*
 * Stand-in for androidx.camera.core.ImageProxy (androidx.camera is not served): a picture taken by
 * the ImageCapture stand-in.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * Only close and getPlanes here, unlike CameraX's ImageProxy, which also gives size and format.
 */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
