/*
 * Memory-maps a font file and reads its OpenType table directory. Each table is sliced out of the
 * mapping into a map keyed by its four-letter tag, which EmojiMetadata then carries.
 */
package buffer;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Maps font files and reads their OpenType table directory. */
public final class BufferUtils {
    private BufferUtils() {
    }

    /** The file mapped read-only, or null when it can't be opened. */
    public static MappedByteBuffer map(Context context, String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            FileChannel channel = in.getChannel();
            // A mapping stays valid after its channel closes, so returning it from inside
            // try-with-resources works.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException e) {
            // Only IOException becomes null; any other exception propagates to the caller.
            return null;
        }
    }

    /** Each table of the font by its tag. */
    public static Map<String, ByteBuffer> readMetadata(MappedByteBuffer buffer) {
        Map<String, ByteBuffer> tables = new HashMap<>();
        // The table count is the unsigned 16-bit value at offset 4. Masking with 0xFFFF keeps
        // counts above 32767 from turning negative.
        int count = buffer.getShort(4) & 0xFFFF;
        for (int i = 0; i < count; i++) {
            // Records follow the 12-byte header at 16 bytes each: tag, checksum, offset and
            // length. For example, record 2 starts at 12 + 32 = 44.
            int record = 12 + 16 * i;
            byte[] tag = new byte[4];
            // The absolute get leaves the buffer's position unchanged, so every record is read by
            // index alone.
            buffer.get(record, tag);
            int offset = buffer.getInt(record + 8);
            int length = buffer.getInt(record + 12);
            // The slice shares the mapped bytes instead of copying them. A repeated tag replaces
            // the earlier table.
            tables.put(new String(tag, StandardCharsets.US_ASCII), buffer.slice(offset, length));
        }
        return tables;
    }
}
