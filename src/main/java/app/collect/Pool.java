package app.collect;

/**
 * The pool a ByteBuffer comes from; each buffer keeps a reference to its owner.
 */
final class Pool {
}
