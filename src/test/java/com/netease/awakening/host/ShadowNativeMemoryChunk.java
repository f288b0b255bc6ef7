/*
 * Replaces NativeMemoryChunk's native methods with JVM byte arrays kept in a map sorted by made-up
 * address. nativeAllocate gives out ever larger addresses, and every other method finds the block
 * that holds an address with floorEntry, the block with the greatest start not above the address.
 * It then subtracts that start to get an index into the array. Every method is static and
 * synchronized on the class, so all chunks share the map and the counter one call at a time.
 */
package com.netease.awakening.host;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * The host has no native memory for Fresco: the buffers that images are read into are blocks the
 * JVM allocates, each at an address of its own, so a pointer and an offset into it still work.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    /**
     * Block start address to its bytes, sorted so that floorEntry can map an address inside a
     * block back to that block.
     */
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    private static long next = 0x1000;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        // Each block is followed by a gap of 0x1000 unused addresses. For example, 100 bytes at
        // 0x1000 move next to 0x2064.
        next += size + 0x1000;
        blocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        // next only grows, so a freed address is not given out again.
        blocks.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = blocks.floorEntry(address);
        // The offset is the distance from the block start: address 0x1010 in the block at 0x1000
        // reads from index 16.
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = blocks.floorEntry(address);
        System.arraycopy(array, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> source = blocks.floorEntry(from);
        Map.Entry<Long, byte[]> target = blocks.floorEntry(to);
        // Source and target may be one array, and System.arraycopy copies overlapping ranges in
        // the same array correctly.
        System.arraycopy(source.getValue(), (int) (from - source.getKey()),
                target.getValue(), (int) (to - target.getKey()), count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = blocks.floorEntry(address);
        return block.getValue()[(int) (address - block.getKey())];
    }
}
