/*
 * Extracts the original capture time and the embedded thumbnail location from a JPEG file's Exif
 * block, and decodes that thumbnail into an image. analyze2 opens the file, walks the JPEG
 * segments to the APP1 segment and reads the TIFF byte order. It then scans image file directories
 * for the thumbnail offset and length tags, and follows the Exif sub-directory pointer to the
 * original date-time string. It stores the parsed date in TimeStamp, and stores the thumbnail
 * position in thumbnailOffset and thumbnailLength only when the scan completes. makeThumbnail and
 * makeThumbnail2 read those two fields, so they give a useful result only after a successful
 * analyze2 on the same instance.
 */
package framework;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;

public class ExifData {

    public class FileFormatException extends Exception {
        public FileFormatException(String message) {
            super(message);
        }
    }

    /**
     * Holds the last parsed original date-time; analyze2 overwrites it only when it finds the tag,
     * so a later call that fails with an exception returns the earlier value.
     */
    protected Date TimeStamp = null;
    protected Image ImageData;
    protected File FileName;
    /**
     * File offset and byte length of the embedded thumbnail, set by analyze2 only at the end of a
     * completed directory scan; both stay 0 until then.
     */
    protected long thumbnailOffset;
    protected long thumbnailLength;

    /**
     * Parses Exif date strings in the colon-separated year:month:day hour:minute:second layout;
     * the single instance is shared by all ExifData objects.
     */
    private static final SimpleDateFormat s_sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    public ExifData () {

    }
    public ExifData (File filename) {
        FileName = filename;
    }
    public Date GetTimeStamp () {
        return TimeStamp;
    }
    /**
     * Combines two bytes as unsigned values; endian true means the first byte is the high one.
     * Example: bytes 0x12, 0x34 give 0x1234 when true and 0x3412 when false; results above 0x7fff
     * wrap negative in the short cast.
     */
    private short getShort (byte[] ptr, int index, boolean endian) {
        int high = 0;
        int low = 0;
        if (endian) {
            high = (ptr[index] & 0x7f) + (ptr[index] & 0x80);
            low = (ptr[index+1] & 0x7f) + (ptr[index+1] & 0x80);
        }else {
            low = (ptr[index] & 0x7f) + (ptr[index] & 0x80);
            high = (ptr[index+1] & 0x7f) + (ptr[index+1] & 0x80);
        }
        return (short)(high*256 + low);
    }

    /**
     * Builds a 32-bit value from four unsigned bytes by repeated multiply-by-256; endian true
     * reads index first as most significant, false reads index+3 first. Example: bytes 01 00 00 00
     * give 0x01000000 when true and 1 when false.
     */
    private int getInt (byte[] ptr, int index, boolean endian) {

        int part4 = 0; int part3 = 0; int part2 = 0; int part1 = 0;
        if (endian) {
            part1 = (ptr[index] & 0x7f) + (ptr[index] & 0x80);
            part2 = (ptr[index+1] & 0x7f) + (ptr[index+1] & 0x80) + part1*256;
            part3 = (ptr[index+2] & 0x7f) + (ptr[index+2] & 0x80) + part2*256;
            part4 = (ptr[index+3] & 0x7f) + (ptr[index+3] & 0x80) + part3*256;
        }
        else {
            part1 = (ptr[index+3] & 0x7f) + (ptr[index+3] & 0x80);
            part2 = (ptr[index+2] & 0x7f) + (ptr[index+2] & 0x80) + part1*256;
            part3 = (ptr[index+1] & 0x7f) + (ptr[index+1] & 0x80) + part2*256;
            part4 = (ptr[index] & 0x7f) + (ptr[index] & 0x80) + part3*256;
        }

        return part4;
    }
    /**
     * Returns the parsed date, or null when either scan loop exhausts its bound of fileLength
     * iterations; any exception, including the FileFormatException it throws itself, is swallowed
     * and the current TimeStamp is returned.
     */
    public Date analyze2() throws FileFormatException {
        byte[] buffer = new byte[1024];
        RandomAccessFile biStream = null;
        boolean big_endian = true;
        long fileLength = 0;
        try {
            biStream = new RandomAccessFile(FileName, "r");
            fileLength = FileName.length();
            // File offset of the segment held in buffer; starts at 2, just past the start-of-image
            // marker.
            long base_index = 2;
            int index = 0;
            long zero_index = 0;
            fileLength = biStream.length();
            long length = biStream.read( buffer, 0, 2);
            if (length != 2)
                throw new FileFormatException("Not JFIF Format.");
            // The file must begin with the start-of-image marker 0xFF 0xD8.
            if (buffer[0] != (byte)0xff || buffer[1] != (byte)0xd8)
                throw new FileFormatException("Not JFIF Format.");
            length = biStream.read( buffer, 0, 1024);
            index = 0; int segment = 0;
            // Segment walk: each iteration holds one segment at buffer[0]; the loop counter only
            // bounds the number of hops by the file length.
            for (segment = 0; segment < fileLength; segment++) {
                if (buffer[0] == (byte)0xff && buffer[1] == (byte)0xe1)
                    break;

                // Segment length is big-endian and counts its own two bytes but not the marker, so
                // the next segment starts 2 + length bytes later; e.g. a segment at offset 2 with
                // length 16 leads to offset 20.
                int next_index = getShort (buffer, index+2, true);
                // Reaching end-of-image or start-of-scan, or a short read, means no APP1 segment
                // precedes the image data.
                if (length < 4 || buffer[1] == (byte)0xd9 || buffer[1] == (byte)0xda)
                    throw new FileFormatException("Exif Marker Not Found.");
                base_index += 2+ index + next_index;
                biStream.seek(base_index);
                length = biStream.read( buffer, 0, 1024);
                index = 0;
            }
            if (segment >= fileLength)
                return null;
            if (getInt (buffer, 4, true) == TAG_EXIF )
                throw new FileFormatException("Exif Marker Not Found.");
            // The byte-order mark sits at buffer offset 10, after the marker, length and six-byte
            // identifier; it decides big_endian for every later read.
            short endian = getShort (buffer, 10, true);
            // zero_index is the file offset of the TIFF header; all directory offsets below are
            // relative to it.
            zero_index = base_index + 10;
            if (endian == TAG_LITTLE_ENDIAN)
                big_endian = false;
            // Offset 18 is 8 bytes past the byte-order mark, where the code expects the first
            // directory's entry count.
            index += 18;
            long thumbnail_pointer = 0;
            int thumbnail_length = 0;

            // Directory walk: each pass reads one directory of 12-byte entries (tag, type, count,
            // value) from buffer, then follows its next-directory link.
            for (segment = 0; segment < fileLength; segment++) {
                int ntag = getShort (buffer, index, big_endian);
                index += 2;
                // The entry count must lie within the 1024-byte buffer.
                if (index >= 1024 )
                    throw new FileFormatException("Date Time Orignal Tag Not Found.");
                for(int i = 0; i < ntag; i ++) {
                    int tag = getShort (buffer, index, big_endian);
                    if (tag == TAG_THUMBNAIL_POINTER) {
                        // Value fields are at entry offset 8; offsets are rebased to file
                        // positions by adding zero_index.
                        thumbnail_pointer = (long)getInt (buffer, index+8, big_endian) + zero_index;
                        // Breaks out of the entry loop once all three results are known; the check
                        // after the loop then ends the directory walk.
                        if ( thumbnail_pointer != 0 && thumbnail_length != 0 && TimeStamp != null)
                            break;
                    }
                    else if (tag == TAG_THUMBNAIL_LENGTH) {
                        thumbnail_length = getInt (buffer, index+8, big_endian);
                        if ( thumbnail_pointer != 0 && thumbnail_length != 0 && TimeStamp != null)
                            break;
                    }
                    else if (tag == TAG_EXIF_IFD_POINTER) {
                        int exif_length = 1024;
                        // Follows the Exif sub-directory pointer with a separate 1024-byte read,
                        // leaving buffer and index untouched for the remaining entries.
                        long exif_pointer = getInt (buffer, index+8, big_endian) + zero_index;
                        byte[] exif_buffer = new byte[exif_length];
                        biStream.seek(exif_pointer);
                        length = biStream.read( exif_buffer, 0, 1024);
                        int exif_index = 0;
                        int exif_tag_count = getShort (exif_buffer, exif_index, big_endian);
                        exif_index += 2;
                        for (int j = 0; j < exif_tag_count; j++) {
                            int exif_tag = getShort (exif_buffer, exif_index, big_endian);
                            if (exif_tag == TAG_DATE_TIME_ORIGINAL) {
                                // For the date entry the count field gives the string length and
                                // the value field its offset; time_pointer converts that offset to
                                // a position inside exif_buffer, e.g. with exif_pointer 1000 and a
                                // rebased offset of 1050 it is 50.
                                int time_length = getInt (exif_buffer, exif_index+4, big_endian) ;
                                long time_pointer = getInt (exif_buffer, exif_index+8, big_endian) + zero_index - exif_pointer;
                                // Rejects a string that would fall outside the bytes read, before
                                // copying.
                                if (time_length < 0 || time_pointer < 0 || time_pointer + time_length > exif_buffer.length)
                                    throw new FileFormatException("exif tag data broken!!");
                                byte[] date_time_buffer = new byte[time_length];
                                for (int k = 0; k < time_length; k++)
                                    date_time_buffer[k] = exif_buffer[(int)time_pointer + k];
                                // parse(String) needs only a leading match, so a trailing
                                // terminator byte after the date text does not cause a
                                // ParseException.
                                String str = new String(date_time_buffer);
                                TimeStamp = s_sdf.parse(str);
                                break;
                            }
                            exif_index += 12;
                        }
                        if ( thumbnail_pointer != 0 && thumbnail_length != 0 && TimeStamp != null)
                            break;
                    }
                    index += 12;
                }
                if ( thumbnail_pointer != 0 && thumbnail_length != 0 && TimeStamp != null) {
                    break;
                }
                // After the last entry comes the 4-byte offset of the next directory; zero or
                // negative ends the walk with an exception, so the date must be found before the
                // chain runs out.
                int next_index = getInt (buffer, index, big_endian);
                if (next_index > 0) {
                    index = next_index;
                    // The next directory is read fresh from its rebased file offset, so index
                    // restarts at 0.
                    base_index = next_index + zero_index;
                    if (base_index >= fileLength)
                        throw new FileFormatException("exif tag data broken!!");
                    biStream.seek(base_index);
                    length = biStream.read( buffer, 0, 1024);
                    index = 0;
                }
                else
                    throw new FileFormatException("Date Time Orignal Tag Not Found.");
            }
            if (segment >= fileLength)
                return null;

            // The thumbnail position is recorded only on this success path; both values are
            // already rebased file offsets.
            thumbnailOffset = thumbnail_pointer;
            thumbnailLength = thumbnail_length;
        }
        catch (Exception e) {
            // on failure, return whatever timestamp has been parsed so far
        }
        finally {
            try {
                if (biStream != null)
                    biStream.close();
            }
            catch (Exception e) {}
        }
        return TimeStamp;
    }
    public int updateListModel (DefaultListModel listmodel) {
        return 0;
    }

    /**
     * Reads thumbnailLength bytes at thumbnailOffset and decodes them with ImageIO; returns null
     * when the range lies outside the file, when the read comes up short, or on any exception.
     */
    public Image makeThumbnail () {
        RandomAccessFile biStream = null;
        ByteArrayInputStream bais = null;
        Image thumbnailImage = null;

        try {
            biStream = new RandomAccessFile(FileName, "r");
            // Range check against the current file length before allocating the buffer from
            // thumbnailLength.
            if (thumbnailLength < 0 || thumbnailOffset < 0 || thumbnailOffset + thumbnailLength > biStream.length())
                return null;
            byte[] thumbnail_buffer = new byte[(int)thumbnailLength];
            biStream.seek(thumbnailOffset);
            long length = biStream.read( thumbnail_buffer, 0, (int)thumbnailLength);
            if (length == (int)thumbnailLength) {
                bais = new ByteArrayInputStream(thumbnail_buffer);
                thumbnailImage = javax.imageio.ImageIO.read(bais);
            }

        }
        catch (Exception e) {
            ;
        }
        finally {
            if (biStream != null)
                try { biStream.close(); } catch (Exception e) {}
            if (bais != null)
                try { bais.close(); } catch (Exception e) {}
        }

        return thumbnailImage;
    }

    /**
     * Decodes the thumbnail like makeThumbnail, then draws it into a new 240x180 three-byte BGR
     * image.
     */
    public Image makeThumbnail2 () {
        RandomAccessFile biStream = null;
        Image thumbnailImage = null;

        try {
            biStream = new RandomAccessFile(FileName, "r");
            if (thumbnailLength < 0 || thumbnailOffset < 0 || thumbnailOffset + thumbnailLength > biStream.length())
                return null;
            byte[] thumbnail_buffer = new byte[(int)thumbnailLength];
            biStream.seek(thumbnailOffset);
            long length = biStream.read( thumbnail_buffer, 0, (int)thumbnailLength);
            if (length == (int)thumbnailLength) {
                ByteArrayInputStream bais = new ByteArrayInputStream(thumbnail_buffer);
                Image tmImage = javax.imageio.ImageIO.read(bais);


                thumbnailImage = new BufferedImage(240,180,BufferedImage.TYPE_3BYTE_BGR);
                Graphics2D g = (Graphics2D)thumbnailImage.getGraphics();

                RenderingHints old_hints = g.getRenderingHints();

                g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);


                // Copies the source rectangle 0,0 to 160,120 onto the whole 240x180 target,
                // scaling both axes by 1.5 with the bicubic and quality hints set above.
                g.drawImage(tmImage,0,0,240,180,0,0,160,120, null);
                // Restores the hints captured before drawing.
                g.setRenderingHints(old_hints);

            }

        }
        catch (Exception e) {
            ;
        }
        finally {
            if (biStream != null)
                try { biStream.close(); } catch (Exception e) {}
        }

        return thumbnailImage;
    }

    /**
     * Marker and tag numbers compared against values read by getShort and getInt; the shorts are
     * sign-extended the same way as the parsed tags, so comparisons with values above 0x7fff still
     * match.
     */
    static int TAG_EXIF = 0x66697845;
    static short TAG_LITTLE_ENDIAN = 0x4949;
    static short TAG_BIG_ENDIAN = 0x4d4d;
    static short TAG_SOI = (short)0xffd8;
    static short TAG_EOI = (short)0xffd9;
    static short TAG_APP1 = (short)0xffe1;
    static short TAG_THUMBNAIL_POINTER = (short)0x0201;
    static short TAG_THUMBNAIL_LENGTH = (short)0x0202;
    static short TAG_DATE_TIME = (short)0x0132;
    static short TAG_DATE_TIME_ORIGINAL = (short)0x9003;
    static short TAG_EXIF_IFD_POINTER = (short)0x8769;
}
