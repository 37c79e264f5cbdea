// Stand-in (stubs/) for the host platform's transactions over the row store.
package kd.bos.db.tx;

public final class TX {
    private TX() {
    }

    public static TXHandle required() {
        return new TXHandle();
    }
}
