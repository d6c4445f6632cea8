/*
 * Static helpers backed by a native library that IjkPlayer.loadLibraries loads when the class
 * initializes. extractAudio and extractVideo build an ffmpeg-style argument array and hand it to
 * native handleMedia, returning true only when it returns 0; they refuse when DeviceInfo.isArmV7
 * is false. hasHeader, encryptFile and decryptFile work with files that begin with the bytes 0xAA
 * 0xBB 0xCC, the same marker FileMediaDataSource checks. encryptFile prepends that marker and
 * decryptFile strips it, each passing the first chunk read through native vea.
 */
package com.cmcm.media;

import android.content.Context;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.common.utils.DeviceInfo;
import com.cmcm.kvideoview.player.IjkPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MediaParser {

    static {
        // Runs once, before the class is first used, so the native methods are bound before any of
        // them is called.
        IjkPlayer.loadLibraries();
    }

    public static boolean extractAudio(String source, String target) {
        if (!DeviceInfo.isArmV7()) {
            return false;
        }
        // Stays -1 if building the arguments or the native call throws, so any exception makes the
        // method return false.
        int result = -1;
        try {
            String[] cmd = buildAudioExtractArgs(source, target);
            result = handleMedia(BaseApp.getContext(), cmd);
        } catch (Exception e) {
        }
        return result == 0;
    }

    public static boolean extractVideo(String source, String target) {
        if (!DeviceInfo.isArmV7()) {
            return false;
        }
        int result = -1;
        try {
            String[] cmd = buildVideoExtractArgs(source, target);
            result = handleMedia(BaseApp.getContext(), cmd);
        } catch (Exception e) {
        }
        return result == 0;
    }

    /**
     * split takes a regular expression, so the pipe is escaped; a bare "|" would match the empty
     * string and split between every character.
     */
    private static final String PIPE_SEPARATOR = "\\|";
    private static final String SPACE = " ";

    /**
     * Splitting on spaces would cut a source or target path that contains one, so that case splits on '|'
     * instead. With a.mp4 and b.aac either form gives seven arguments.
     */
    private static String[] buildAudioExtractArgs(String source, String target) {

        if (source.contains(SPACE) || target.contains(SPACE)) {
            return String.format("ffmpeg|-i|%s|-acodec|copy|-vn|%s", source, target).split(PIPE_SEPARATOR);
        } else {
            return String.format("ffmpeg -i %s -acodec copy -vn %s", source, target).split(SPACE);
        }
    }

    @Deprecated
    private static String[] buildMp3Args(String source, String target) {
        // Same shape as buildAudioExtractArgs, but it asks for libmp3lame as the audio codec
        // instead of copying the stream.
        if (source.contains(SPACE) || target.contains(SPACE)) {
            return String.format("ffmpeg|-i|%s|-acodec|libmp3lame|-vn|%s", source, target).split(PIPE_SEPARATOR);
        } else {
            return String.format("ffmpeg -i %s -acodec libmp3lame -vn %s", source, target).split(SPACE);
        }
    }

    private static String[] buildVideoExtractArgs(String source, String target) {

        // Mirrors buildAudioExtractArgs with -vcodec copy and -an, which copy the video stream and
        // drop audio; a.mp4 and b.mp4 give seven arguments.
        if (source.contains(SPACE) || target.contains(SPACE)) {
            return String.format("ffmpeg|-i|%s|-vcodec|copy|-an|%s", source, target).split(PIPE_SEPARATOR);
        } else {
            return String.format("ffmpeg -i %s -vcodec copy -an %s", source, target).split(SPACE);
        }
    }

    /**
     * Compares the first three bytes with the same value as FileMediaDataSource.HEADER_MAGIC; a
     * missing or unreadable file gives false, and an opened file is closed in finally.
     */
    public static boolean hasHeader(File file) {
        boolean has = false;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            byte[] header = new byte[3];
            raf.seek(0);
            raf.read(header, 0, 3);
            int magic = ((header[0] & 0xff) << 16) | ((header[1] & 0xff) << 8) | (header[2] & 0xff);
            has = magic == 11189196;
        } catch (IOException ignore) {
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
        return has;
    }

    public static boolean decryptFile(Context context, File source, File target) {
        if (null == source || null == target) {
            return false;
        }
        if (!source.exists()) {
            return false;
        }
        // The old target is deleted even when the source turns out to lack the marker and nothing
        // new is written.
        if (target.exists()) {
            target.delete();
        }
        boolean result = false;
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(source));
            byte[] header = new byte[3];
            // These three marker bytes are consumed and never written, so a 1003-byte source
            // yields a 1000-byte target.
            is.read(header, 0, 3);
            int magic = ((header[0] & 0xff) << 16) | ((header[1] & 0xff) << 8) | (header[2] & 0xff);
            boolean encrypted = magic == 11189196;
            // Without the marker no output file is created and the method returns false.
            if (encrypted) {
                os = new BufferedOutputStream(new FileOutputStream(target));
                int maskLen = 4096;
                byte[] b = new byte[maskLen];
                int len;
                // Only the first chunk read is passed to vea before it is written; every later
                // chunk is copied unchanged.
                boolean first = true;
                while ((len = is.read(b)) > 0) {
                    if (first) {
                        vea(context, b);
                        first = false;
                    }
                    os.write(b, 0, len);
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input is closed before the output; closing the BufferedOutputStream flushes its
            // buffered tail to the target.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public static boolean encryptFile(Context context, File source, File target) {
        if (null == source || null == target) {
            return false;
        }
        if (!source.exists()) {
            return false;
        }
        if (target.exists()) {
            target.delete();
        }
        boolean result = false;
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(source));
            os = new BufferedOutputStream(new FileOutputStream(target));
            byte[] header = new byte[3];
            header[0] = (byte) 0xAA;
            header[1] = (byte) 0xBB;
            header[2] = (byte) 0xCC;
            // The marker goes out before any content, so hasHeader and FileMediaDataSource
            // recognise the result; a 1000-byte source gives a 1003-byte target.
            os.write(header, 0, header.length);
            int maskLen = 4096;
            byte[] b = new byte[maskLen];
            int len;
            // As in decryptFile, only the first chunk read goes through vea, so the two methods
            // handle the same leading region.
            boolean first = true;
            while ((len = is.read(b)) > 0) {
                if (first) {
                    vea(context, b);
                    first = false;
                }
                os.write(b, 0, len);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Takes an argv-style array whose first element is the program name; the extract methods count
     * only a return of 0 as success.
     */
    public static native int handleMedia(Context context, String[] argv);

    public static native void vea(Context context, byte[] srcData);

    public static native void ve(Context context, long pos, byte[] srcData, int offset, int size);
}
