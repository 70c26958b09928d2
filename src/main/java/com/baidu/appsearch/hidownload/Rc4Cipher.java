/*
 * Implements the RC4 stream cipher over a caller-supplied key. setKey runs the key schedule to
 * fill the 256-byte permutation and reset the two positions. process walks that permutation and
 * XORs a keystream into the output. decrypt reschedules the key before every call, so each call
 * starts the keystream afresh, and applying it twice to the same bytes restores them.
 */
package com.baidu.appsearch.hidownload;

public class Rc4Cipher {
    /**
     * Permutation of 0..255, allocated on the first setKey and refilled in place on later calls.
     */
    private byte[] state = null;
    /**
     * index and j are the two keystream positions. setKey resets both to 0, and process advances
     * them once per byte.
     */
    private int index = 0;
    private int j = 0;
    private byte[] key = null;

    public Rc4Cipher(byte[] key) {
        this.key = key;
    }

    private void process(byte[] input, int inOffset, int length, byte[] output, int outOffset) {
        // Both bounds are checked before any byte is written, so a buffer that is too short leaves
        // the output untouched.
        if (inOffset + length > input.length) {
            throw new RuntimeException("input buffer too short");
        }
        if (outOffset + length > output.length) {
            throw new RuntimeException("output buffer too short");
        }
        int pos = 0;
        while (pos < length) {
            try {
                // Masking with 255 wraps the position mod 256, so index 255 becomes 0. The same
                // mask below makes sums of signed state bytes behave as unsigned values.
                this.index = 255 & 1 + this.index;
                this.j = (255 & this.state[this.index] + this.j);
                byte swap = this.state[this.index];
                this.state[this.index] = this.state[this.j];
                this.state[this.j] = swap;
                // The keystream byte is the permutation entry at the sum of the two just-swapped
                // entries, taken mod 256.
                byte keyStream = this.state[255 & this.state[this.index] + this.state[this.j]];
                output[pos + outOffset] = (byte) (input[pos + inOffset] ^ keyStream);
                ++pos;
                continue;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            break;
        }
    }

    private void setKey(byte[] keyBytes) {
        this.index = 0;
        this.j = 0;
        if (this.state == null) {
            this.state = new byte[256];
        }
        int n = 0;
        while (n < 256) {
            this.state[n] = (byte) n;
            ++n;
        }
        int keyPos = 0;
        int swapIndex = 0;
        int stateIndex = 0;
        while (stateIndex < 256) {
            try {
                // Key bytes are read as unsigned, and the key position wraps with modulo, so a
                // 5-byte key restarts from its first byte at entries 5, 10 and so on.
                swapIndex = 255 & (keyBytes[keyPos] & 255) + this.state[stateIndex] + swapIndex;
                byte swap = this.state[stateIndex];
                this.state[stateIndex] = this.state[swapIndex];
                this.state[swapIndex] = swap;
                keyPos = (1 + keyPos) % keyBytes.length;
                ++stateIndex;
                continue;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            break;
        }
    }

    private void initKey() {
        this.setKey(this.key);
    }

    /**
     * The output has the same length as the input. Because XOR with the keystream is its own
     * inverse, this also encrypts.
     */
    public byte[] decrypt(byte[] data) {
        this.initKey();
        byte[] result = new byte[data.length];
        this.process(data, 0, data.length, result, 0);
        return result;
    }
}
