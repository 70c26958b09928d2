package com.baidu.xray.agent.instrument;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;

import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.event.model.SessionRecord;
import com.baidu.xray.agent.event.model.UserActionEvent;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.util.Logger;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.util.UUID;

/**
 * Replacements for the BitmapFactory decode methods that record decode time and bitmap size.
 *          (加载图片）
 */
public class XrayBitmapInstrument {
    /*
     * Decode an immutable bitmap from the specified byte array.
     * 从字节流中, 获取一个不可操控的位图
     *
     * @param data The byte array of the encoded bitmap
     * @param offset The offset into the array where the data starts
     * @param length The number of bytes, beginning at offset, to parse
     * @return The decoded bitmap, or null if the image data could not be
     *  decoded
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        // Wall-clock time is used, so a clock change during the decode can skew the measured
        // duration or make it negative.
        long start = System.currentTimeMillis();
        // A decode failure comes back as null rather than an exception, so every path still
        // records the attempt and its time with a size of 0.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KITKAT on, a bitmap may reuse a larger buffer through inBitmap, and the
                // allocation size reports that buffer instead of the pixel bytes alone; older
                // releases only offer getByteCount.
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeByteArray");
        // The bitmap is returned unchanged, so the caller sees the same result as a direct
        // BitmapFactory call.
        return bitmap;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length,
                                         BitmapFactory.Options opts) {
        long start = System.currentTimeMillis();
        // When opts asks only for bounds, the decoder returns null, so such calls are recorded
        // with a byte count of 0.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length,opts);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // With opts.inBitmap set, this counts the reused buffer, which can be larger than
                // width times height times bytes per pixel.
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeByteArray");
        return bitmap;
    }

    /*
     * Decode a file path into a bitmap. If the specified file name is null,
     * or cannot be decoded into a bitmap, the function returns null.
     * 通过文件, 获取一个位图
     *
     * @param pathName complete path name for the file to be decoded.
     * @return the resulting decoded bitmap, or null if it could not be decoded.
     */

    public static Bitmap decodeFile(String pathName) {
        long start = System.currentTimeMillis();
        // A null or unreadable path gives a null bitmap, and it is still recorded under
        // "decodeFile".
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeFile");
        return bitmap;
    }


    /*
     * Decode a file path into a bitmap. If the specified file name is null,
     * or cannot be decoded into a bitmap, or the opts requested only the
     * size be returned (in opts.outWidth and opts.outHeight), the function
     * returns null.
     * 通过文件, 获取一个位图
     *
     * @param pathName The path of the file to be decoded
     * @param opts null-ok; Options that control downsampling and whether the
     *          image should be completely decoded, or just is size returned.
     * @return The decoded bitmap, or null if it could not be decoded, or the
     *          opts requested only the size be returned (in opts.outWidth
     *          and opts.outHeight)
     */

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        long start = System.currentTimeMillis();
        // A bounds-only opts yields null here as well, so a size probe is logged as a zero-byte
        // decode that still has a duration.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName,opts);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeFile");
        return bitmap;
    }

    /*
     * Decode a bitmap from the file descriptor. If the bitmap cannot be decoded
     * return null. The position within the descriptor will not be changed when
     * this returns, so the descriptor can be used again as-is.
     * 通过文件描述信息FileDescriptor, 获取一个位图
     *
     * @param fd The file descriptor that the bitmap is to be decoded from.
     * @return The decoded bitmap, or null
     */

    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        long start = System.currentTimeMillis();
        // The timing covers only this call; the descriptor itself is neither opened nor closed
        // here.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeFileDescriptor");
        return bitmap;
    }

    /*
     * Decode a bitmap from the file descriptor. If the bitmap cannot be
     * decoded, return null. The position within the descriptor will not be
     * changed when this returns, so the descriptor can be used again as-is.
     * 通过文件描述信息FileDescriptor, 获取一个位图
     *
     * @param fd The file descriptor that the bitmap is to be decoded from.
     * @param outPadding If not null, return the padding rect for the bitmap if
     * it exists, otherwise set padding to [-1,-1,-1,-1]. If
     * no bitmap is returned (null) then padding is
     * unchanged.
     * @param opts null-ok; Options that control downsampling.
     * @return The decoded bitmap, or null if the image data could not be
     * decoded, or, if opts is non-null, if opts requested only the
     * size be returned (in opts.outWidth and opts.outHeight)
     */

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding,
                                              BitmapFactory.Options opts) {
        long start = System.currentTimeMillis();
        // If no bitmap is returned, outPadding is left as it was, and the record carries a size of
        // 0.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd,outPadding,opts);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeFileDescriptor");
        return bitmap;
    }

    /*
     * Synonym for opening the given resource and calling
     * decodeResourceStream.
     *
     * @param res The resources object containing the image data
     * @param id The resource id of the image data
     * @return The decoded bitmap,  or null if the image could not be decoded
     */

    public static Bitmap decodeResource(Resources res, int id) {
        long start = System.currentTimeMillis();
        // Resource decoding may scale the image to the screen density, so the recorded size can
        // differ from the encoded image's own dimensions.
        Bitmap bitmap = BitmapFactory.decodeResource(res,id);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }
        // Only this overload logs the size and time before recording them.
        Logger.logInfo("bitmapLength -> " + bitmapLength + "; dur_bitmap -> " + duration);

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeResource");
        return bitmap;
    }



    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        long start = System.currentTimeMillis();
        // opts can change density scaling and sampling, so the byte count reflects the final
        // scaled bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(res,id,opts);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeResource");
        return bitmap;
    }


    /*
     * Decode a bitmap from an InputStream that was opened for a resource.
     *
     * @param res The resources object containing the image data
     * @param value The TypedValue of the resource
     * @param is The input stream holding the image data
     * @param pad Receives the padding rect of the bitmap
     * @param opts Options that control decoding
     * @return The decoded bitmap, or null if the image data could not be
     * decoded
     */

    public static Bitmap decodeResourceStream(Resources res, TypedValue value,
                                              InputStream is, Rect pad, BitmapFactory.Options opts) {
        long start = System.currentTimeMillis();
        // All five arguments are passed through unchanged; pad and opts may be filled in by the
        // decoder.
        Bitmap bitmap = BitmapFactory.decodeResourceStream(res,value,is,pad,opts);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeResourceStream");
        return bitmap;
    }

    /*
     * Decode an input stream into a bitmap. If the input stream is null, or
     * cannot be used to decode a bitmap, the function returns null.
     * The stream's position will be where ever it was after the encoded data
     * was read.
     * 通过输入流InputStream, 获取一个位图
     *
     * @param is The input stream that holds the raw data to be decoded into a
     * bitmap.
     * @return The decoded bitmap, or null if the stream could not be decoded
     * into a bitmap
     */

    public static Bitmap decodeStream(InputStream is) {
        long start = System.currentTimeMillis();
        // The stream is left wherever the decoder stopped reading, and it is not closed here.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeStream");
        return bitmap;
    }




    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {

        long start = System.currentTimeMillis();
        // The type string is shared with the one-argument overload, so the two cannot be told
        // apart in the records.
        Bitmap bitmap = BitmapFactory.decodeStream(is,outPadding,opts);
        long duration = System.currentTimeMillis() - start;
        int bitmapLength = 0;
        if (bitmap != null) {
            //calculate the byte size of bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmapLength = bitmap.getAllocationByteCount();
            } else {
                bitmapLength = bitmap.getByteCount();
            }
        }

        //record: start(ms), duration(ms), byte count, type
        setBitmapInfo(start, duration, bitmapLength, "decodeStream");
        // This log line follows the save, so it is written even after the record has been queued.
        Logger.logInfo("decodeStream: dataLength=" + bitmapLength);
        return bitmap;
    }

    /**
     * 数据封装
     *
     * @param start base time
     * @param duration during
     * @param bufLength buffer aloc length
     * @param type decode type
     */
    private static void setBitmapInfo(long start, long duration, int bufLength, String type) {
        // SessionRecord fields are reused for bitmap data: the timestamp holds the start,
        // startTime holds the duration, count holds the bytes and extraInfo holds the decode type.
        SessionRecord sessionRecord = new SessionRecord();
        sessionRecord.setTimestamp(start);
        sessionRecord.setStartTime(duration);
        sessionRecord.setCount(bufLength);
        sessionRecord.setExtraInfo(type);
        // A fresh random UUID is stored on every call, so no two bitmap records share this value.
        sessionRecord.setAppName(UUID.randomUUID().toString());
        sessionRecord.setNetType(UserActionEvent.sharedTag);
        sessionRecord.setPageName(AgentConfig.DEFAULT_PAGE_NAME);
        Thread activeThread = Thread.currentThread();
        Logger.logInfo("ThreadId: " + activeThread.getId());
        // the main thread is recorded as 0
        sessionRecord.setEndTime(Looper.myLooper() == Looper.getMainLooper() ? 0 : activeThread.getId());

        // Every record is saved under the "bp" key, whatever the decode type.
        RecordCache.insertCache(sessionRecord, "bp");

    }
}
