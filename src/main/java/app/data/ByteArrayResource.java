package app.data;

import E.v_2;

import W.j_2;

public class ByteArrayResource implements v_2<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] bArr) {
        this.data = (byte[]) j_2.d(bArr);
    }

    @Override // E.v_2
    public Class<byte[]> c() {
        return byte[].class;
    }

    @Override // E.v_2
    public byte[] get() {
        return this.data;
    }

    @Override // E.v_2
    public int getSize() {
        return this.data.length;
    }

    @Override // E.v_2
    public void b() {
    }
}
