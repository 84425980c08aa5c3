/*
 * Feeds the player bytes from a region of an AssetFileDescriptor. It reads them by absolute
 * position through a FileChannel that is opened on the first read and released in close, together
 * with the descriptor.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Serves the bytes of a raw resource (or asset) to the player.
 */
public class RawResourceDataSource implements IMediaDataSource {
    private final AssetFileDescriptor descriptor;
    private FileChannel channel;

    public RawResourceDataSource(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Positions are relative to the region's start; a position at or past its length returns
        // -1 to signal end of data.
        long length = getSize();
        if (position >= length) {
            return -1;
        }
        if (channel == null) {
            channel = new FileInputStream(descriptor.getFileDescriptor()).getChannel();
        }
        // Clamps the read to the region: with length 100, position 90 and size 32, only 10 bytes
        // are read, at file offset start + 90.
        int count = (int) Math.min(size, length - position);
        return channel.read(ByteBuffer.wrap(buffer, offset, count), descriptor.getStartOffset() + position);
    }

    @Override
    public long getSize() throws IOException {
        return descriptor.getLength();
    }

    @Override
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        descriptor.close();
    }
}
