// Stand-in for the 360° video library's camera director (com.asha.vrlib, not served; shrunk name a_2): the viewing angles, built through m().
package com.asha.vrlib;

public class a_2 {
    private float pitch;
    private float yaw;
    private float roll;

    public static Builder m() {
        return new Builder();
    }

    public void turn(float deltaYaw, float deltaPitch) {
        yaw = (yaw + deltaYaw) % 360f;
        pitch = Math.max(-90f, Math.min(90f, pitch + deltaPitch));
    }

    @Override
    public String toString() {
        return "pitch=" + pitch + " yaw=" + yaw + " roll=" + roll;
    }

    public static class Builder {
        private float pitch;

        public Builder a(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public a_2 a() {
            a_2 director = new a_2();
            director.pitch = pitch;
            return director;
        }
    }
}
