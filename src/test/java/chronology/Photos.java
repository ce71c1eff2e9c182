/*
 * Writes small solid-colour test images: a JPEG with an EXIF DateTimeOriginal spliced in, or any
 * ImageIO format stamped with a file time.
 */
package chronology;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * Test helper: writes photo files, a JPEG with an EXIF shoot date or any format ImageIO writes
 * with a given file time.
 */
public class Photos {

	private static BufferedImage image(Color color) {
		// A 320 by 240 RGB image filled with a single colour.
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, 320, 240);
		graphics.dispose();
		return image;
	}

	/** A JPEG whose EXIF DateTimeOriginal is the date (an APP1 segment right after SOI). */
	public static File jpegWithExif(File file, Date date) throws IOException {
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		// DataOutputStream writes big-endian, which matches the "MM" byte order declared first.
		DataOutputStream out = new DataOutputStream(tiff);
		out.writeBytes("MM");
		out.writeShort(42);
		out.writeInt(8);
		out.writeShort(1);				// IFD0: the Exif IFD pointer
		out.writeShort(0x8769);
		out.writeShort(4);
		out.writeInt(1);
		// The Exif IFD starts at 26 = 8 header bytes + 2 count + 12 entry + 4 next-IFD bytes.
		out.writeInt(26);
		out.writeInt(0);
		out.writeShort(1);				// Exif IFD: DateTimeOriginal
		out.writeShort(0x9003);
		out.writeShort(2);
		// 20 characters: the 19 of the date pattern plus the trailing NUL.
		out.writeInt(20);
		// The string starts at 44 = 26 + 2 + 12 + 4, just after the Exif IFD.
		out.writeInt(44);
		out.writeInt(0);
		out.writeBytes(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(date) + "\0");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image(Color.RED), "jpg", jpeg);
		byte[] plain = jpeg.toByteArray();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// The first two bytes of the encoded JPEG go first, then the APP1 segment, then the rest
		// of the JPEG.
		result.write(plain, 0, 2);
		result.write(0xFF);
		result.write(0xE1);
		// The length counts its own 2 bytes, the 6 of "Exif\0\0" and the 64-byte TIFF block (44 +
		// 20), so 72.
		int length = 2 + 6 + tiff.size();
		result.write(length >> 8);
		result.write(length & 0xFF);
		result.writeBytes("Exif\0\0".getBytes());
		result.writeBytes(tiff.toByteArray());
		result.write(plain, 2, plain.length - 2);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), result.toByteArray());
		return file;
	}

	/** An image in the format of its extension, with the date as its file time. */
	public static File withFileTime(File file, Date date) throws IOException {
		file.getParentFile().mkdirs();
		String name = file.getName();
		// The ImageIO format name is the text after the last dot, such as png or bmp.
		ImageIO.write(image(Color.BLUE), name.substring(name.lastIndexOf('.') + 1), file);
		// The file time is set after writing, because writing would replace it.
		file.setLastModified(date.getTime());
		return file;
	}
}
