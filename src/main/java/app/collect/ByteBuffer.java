/*
 * Pairs a byte array and a size count with a fixed Pool owner.
 */
package app.collect;

final class ByteBuffer {
    final Pool owner;
    byte[] data;
    int size;

    ByteBuffer(Pool pool) {
        owner = pool;
    }
}
