package meltera.rt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads little-endian numbers and strings from a byte buffer. A bool is one byte; a string is an
 * int32 byte count followed by UTF-8 bytes.
 */
public class IRWFile {
	byte[] data;
	public int m_rpos = 0;

	public IRWFile(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = is.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		is.close();
		data = out.toByteArray();
	}

	/**
	 * Opens a packed file by name; throws when the pack has no such file.
	 */
	public IRWFile(String name) {
		data = IVal.pack.getFile(name);
		if (data == null) {
			throw new IllegalArgumentException("no packed file " + name);
		}
	}

	private ByteBuffer take(int n) {
		// wrap throws IndexOutOfBoundsException when fewer than n bytes remain. m_rpos only moves
		// once it succeeds.
		ByteBuffer b = ByteBuffer.wrap(data, m_rpos, n).order(ByteOrder.LITTLE_ENDIAN);
		m_rpos += n;
		return b;
	}

	public short readInt16() {
		return take(2).getShort();
	}

	public int readInt32() {
		return take(4).getInt();
	}

	public long readInt64() {
		return take(8).getLong();
	}

	public boolean readBool() {
		return take(1).get() != 0;
	}

	public byte[] readBytes(int n) {
		byte[] b = new byte[n];
		take(n).get(b);
		return b;
	}

	public String readString() {
		// The count is in bytes, not characters. For example, "é" counts 2.
		return readMs(readInt32());
	}

	public String readMs(int n) {
		return new String(readBytes(n), StandardCharsets.UTF_8);
	}
}
