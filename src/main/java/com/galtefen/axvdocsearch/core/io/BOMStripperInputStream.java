package com.galtefen.axvdocsearch.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

/**
 * Skips a UTF-8 byte order mark (EF BB BF) at the head of the stream and passes every other byte
 * through. UTF-16/32 marks are kept, since their decoders need them.
 */
public class BOMStripperInputStream extends PushbackInputStream {
	private static final byte[] UTF8_BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	public BOMStripperInputStream(InputStream in) throws IOException {
		// Room for exactly the three bytes unread below.
		super(in, UTF8_BOM.length);
		byte[] head = new byte[UTF8_BOM.length];
		int count = 0;
		int read;
		// read may return fewer bytes than asked, so loop until three are read or the stream ends.
		while (count < head.length && (read = in.read(head, count, head.length - count)) != -1) {
			count += read;
		}
		if (count != head.length || !Arrays.equals(head, UTF8_BOM)) {
			unread(head, 0, count);
		}
	}
}
