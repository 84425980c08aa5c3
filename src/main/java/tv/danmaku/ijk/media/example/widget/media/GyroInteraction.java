/*
 * MD360PlayerActivity implements this and registers itself with its controller for these calls.
 */
package tv.danmaku.ijk.media.example.widget.media;

/**
 * Lets the controller's gyro button switch the 360° view between following the device's motion
 * (0x66) and touch only (0x65).
 */
public interface GyroInteraction {
    boolean isGyroAvailable();

    int getInteractionMode();

    void setInteractionMode(int mode);
}
