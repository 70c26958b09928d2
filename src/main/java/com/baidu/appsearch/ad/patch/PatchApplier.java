/*
 * Rebuilds an output file from a source file and a patch stream of one-byte commands. applyPatch
 * opens the three files and hands them to applyCommands. applyCommands checks the header, then
 * loops over commands that either copy literal bytes from the patch or copy a range of the source
 * reached through PatchSource.seek and read. Both kinds of copy pass through bufferWrite, which
 * gathers bytes in outputBuffer, and the closing zero command flushes it. Decoding state and both
 * 16 KiB buffers live in instance fields, so one instance applies one patch at a time.
 */
package com.baidu.appsearch.ad.patch;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PatchApplier {
    private ByteBuffer buffer = ByteBuffer.allocate(0x4000);
    /**
     * Same array that backs buffer, so copySource and copyLiteral share one scratch area; they
     * never overlap because commands are handled one after another.
     */
    private byte[] bufferBytes = buffer.array();

    /**
     * Set per patch from the header version: version 5 turns on delta offsets and lowers
     * literalLimit to 0xf3, so control bytes 0xf4 to 0xf6 become short-offset copy commands
     * instead of literal lengths.
     */
    private boolean useDeltaOffsets = false;
    /**
     * Source offset of the previous copy in version 5, the base that the next signed delta is
     * added to.
     */
    private long lastOffset = 0;
    private int literalLimit = 0xf6;

    /**
     * Output bytes produced so far, advanced by each command's length.
     */
    public long outputPosition = 0;
    private byte [] outputBuffer = new byte[0x4000];
    /**
     * Pending bytes at the front of outputBuffer not yet written to the stream.
     */
    private int outputBufferLength = 0;

    /**
     * The output file is truncated, not appended to. Each close is tried on its own and its
     * failure only printed, so one failed close does not skip the others or hide an exception from
     * applyCommands.
     */
    public void applyPatch (File source, File patchFile, File output) throws IOException, FileNotFoundException {
        RandomAccessPatchSource ras = null;
        InputStream patchIs = null;
        OutputStream os = null;
        try {
            ras = new RandomAccessPatchSource(new RandomAccessFile(source, "r"));
            patchIs = new FileInputStream(patchFile);
            os = new FileOutputStream (output, false);
            applyCommands (ras, patchIs, os);

        } finally {
            if (ras != null) try{ ras.close(); } catch (IOException e) {e.printStackTrace();}
            if (patchIs != null) try{ patchIs.close(); } catch (IOException e) {e.printStackTrace();}
            if (os != null) try{ os.close(); } catch (IOException e) {e.printStackTrace();}
        }
    }

    /**
     * Expects a four-byte magic number, a version byte of 4 or 5, then commands up to a zero byte.
     * Throws PatchException on a bad header and EOFException if the patch or source runs out.
     * Offset mode, lastOffset, literalLimit and outputPosition are reset first, so one instance
     * can apply several patches in turn.
     */
    public void applyCommands (PatchSource source, InputStream patchIs, OutputStream os) throws IOException {
        DataOutputStream output = new DataOutputStream (os);

        int magic;
        // The 256 KiB buffer keeps the many small command and operand reads from each reaching the
        // underlying stream.
        DataInputStream diff = new DataInputStream(new BufferedInputStream(patchIs, 0x40000));
        magic = diff.readInt();
        if (magic != 0xd1ffd1ff) {
            throw new PatchException("magic string not found, aborting! head error!");
        }

        // version 5 stores source offsets as deltas from the previous copy offset
        int version = diff.readUnsignedByte();
        useDeltaOffsets = false;
        lastOffset = 0;
        literalLimit = 0xf6;
        if (version == 5) {
            useDeltaOffsets = true;
            literalLimit = 0xf3;
        } else if (version != 4) {
            throw new PatchException("magic string not found, aborting! version = " + version);
        }
        outputPosition = 0;

        while (true) {
            // A control byte of 0 ends the patch. A value from 1 to literalLimit is itself the
            // length of the literal run that follows. Larger values choose a copy or long-literal
            // command by operand width.
            int control = diff.readUnsignedByte();
            long offset;
            int length;
            if (control == 0) {
                // Only this zero command writes out the bytes still held in outputBuffer, so a
                // patch must end with it.
                flushOutput(output);
                return;

            } else if (control <= literalLimit) {
                copyLiteral (control, diff, output);
                outputPosition += control;

            } else {
                // Copy commands read an offset and then a length. The offset is 8, 4, 2 or 1 bytes
                // and the length is 4, 2 or 1 bytes. In delta mode the offset is signed and added
                // to lastOffset. For example, with lastOffset 1000, command 0xfa reads short -200,
                // copies from 800, leaves lastOffset at 800, and reads an unsigned short length.
                switch (control) {
                    case 0xff:
                        if (!useDeltaOffsets) {
                            offset = diff.readLong();
                        } else {
                            long delta = diff.readLong();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readInt();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xfe:
                        if (!useDeltaOffsets) {
                            offset = diff.readInt();
                        } else {
                            long delta = diff.readInt();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readInt();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xfd:
                        if (!useDeltaOffsets) {
                            offset = diff.readInt();
                        } else {
                            long delta = diff.readInt();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readUnsignedShort();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xfc:
                        if (!useDeltaOffsets) {
                            offset = diff.readInt();
                        } else {
                            long delta = diff.readInt();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readUnsignedByte();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xfb:
                        if (!useDeltaOffsets) {
                            offset = diff.readUnsignedShort();
                        } else {
                            long delta = diff.readShort();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readInt();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xfa:
                        if (!useDeltaOffsets) {
                            offset = diff.readUnsignedShort();
                        } else {
                            long delta = diff.readShort();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readUnsignedShort();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xf9:
                        if (!useDeltaOffsets) {
                            offset = diff.readUnsignedShort();
                        } else {
                            long delta = diff.readShort();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readUnsignedByte();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    // 0xf8 and 0xf7 carry literal runs longer than a control byte can express,
                    // with an int or an unsigned short length.
                    case 0xf8:
                        length = diff.readInt();
                        copyLiteral (length, diff, output);
                        outputPosition += length;
                        break;

                    case 0xf7:
                        length = diff.readUnsignedShort();
                        copyLiteral (length, diff, output);
                        outputPosition += length;
                        break;

                    // Reached only in version 5; in version 4 literalLimit is 0xf6, so 0xf4 to
                    // 0xf6 are taken as literal lengths above.
                    case 0xf6:
                        if (!useDeltaOffsets) {
                            offset = diff.readUnsignedByte();
                        } else {
                            long delta = diff.readByte();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readInt();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xf5:
                        if (!useDeltaOffsets) {
                            offset = diff.readUnsignedByte();
                        } else {
                            long delta = diff.readByte();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readUnsignedShort();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    case 0xf4:
                        if (!useDeltaOffsets) {
                            offset = diff.readUnsignedByte();
                        } else {
                            long delta = diff.readByte();
                            offset = lastOffset + delta;
                            lastOffset = offset;
                        }
                        length = diff.readUnsignedByte();
                        copySource(offset, length, source, output);
                        outputPosition += length;
                        break;

                    default:
                        throw new IllegalStateException("command " + control);
                }
            }

        }
    }

    /**
     * Copies length bytes from offset in chunks of at most 16 KiB. seek runs once and the source
     * keeps its position, so a short read just loops on from where it stopped. Reaching the end of
     * the source before length is met throws EOFException.
     */
    void copySource (long offset, int length, PatchSource source, OutputStream output) throws IOException {
        source.seek(offset);
        while (length > 0) {
            int rbuflen = Math.min(buffer.capacity(), length);

            ((Buffer) buffer).clear().limit(rbuflen);
            int slen = source.read(buffer);
            if (slen == -1) {
                throw new EOFException("in copy " + offset + " " + length);
            }
            bufferWrite(buffer.array(), 0, slen, output);
            length -= slen;
        }
    }

    /**
     * Appends to outputBuffer and writes it out once adding len would reach its 16384-byte
     * capacity. For example, with 16000 pending and len 400, 16400 is not below 16384, so the
     * 16000 bytes are written and the 400 start a new buffer. A chunk larger than the whole buffer
     * is written straight through after that flush.
     */
    private void bufferWrite(byte[] bytes, int off, int len, OutputStream output) throws IOException {
        try {
            if (outputBufferLength + len >= outputBuffer.length) {
                output.write(outputBuffer, 0, outputBufferLength);
                outputBufferLength = 0;
                if (len > outputBuffer.length)
                    output.write(bytes,off,len);
                else {
                    System.arraycopy(bytes,off,outputBuffer,0,len);
                    outputBufferLength = len;
                }
            } else {
                if (outputBufferLength == 0)
                    System.arraycopy(bytes,off,outputBuffer,0,len);
                else
                    System.arraycopy(bytes,off,outputBuffer,outputBufferLength,len);
                outputBufferLength += len;
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Passes length bytes from the patch to the output in chunks of at most 16 KiB. read may
     * return fewer bytes than asked, so the loop goes on until the count is met, and an early end
     * of stream throws EOFException.
     */
    void copyLiteral (int length, InputStream diff, OutputStream output) throws IOException {
        while (length > 0) {
            int rbuflen = Math.min(bufferBytes.length, length);
            int plen = diff.read(bufferBytes, 0, rbuflen);
            if (plen == -1) {
                throw new EOFException("cannot read "+length);
            }
            bufferWrite(bufferBytes,0,plen, output);
            length -= plen;
        }
    }

    /**
     * Writes the pending bytes, then flushes the stream.
     */
    void flushOutput (OutputStream output) throws IOException {
        if (outputBufferLength>0) {
            output.write(outputBuffer,0,outputBufferLength);
            outputBufferLength = 0;
        }
        output.flush();
    }

}
