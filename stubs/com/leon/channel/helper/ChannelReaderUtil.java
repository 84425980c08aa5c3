// Stand-in for VasDolly's channel reader (com.leon.channel:helper, not served): reads the channel from the APK's signing block.
package com.leon.channel.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {
    /** ID of the channel entry VasDolly writes into the APK Signature Scheme v2 block. */
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;

    private ChannelReaderUtil() {
    }

    /** The channel written into the installed APK, or "" when the APK carries none. */
    public static String getChannel(Context context) {
        // Only the signing-block channel is read. VasDolly's reader also falls back to a channel
        // kept in the zip comment, and an APK with any zip comment fails the end-record check here
        // and gives "".
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // End of central directory (no zip comment): its offset field points at the central directory.
            long eocd = apk.length() - 22;
            if (eocd < 0) {
                return "";
            }
            ByteBuffer end = read(apk, eocd, 22);
            if (end.getInt(0) != 0x06054b50) {
                return "";
            }
            long centralDir = end.getInt(16) & 0xffffffffL;
            // The signing block sits right before the central directory and ends with its magic.
            ByteBuffer footer = read(apk, centralDir - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return "";
            }
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDir - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            // Not an APK with a signing block: no channel.
        }
        return "";
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
