package org.apache.a.a.a;

/**
 * 二进制数据编码与解码的基类。
 */
public abstract class b
{
    private final int b;

    private final int c;

    /**
     * 编码中每行的字节数（4的倍数）。 如果<= 0，则不分行。
     * 
     */
    protected final int a;

    /**
     * 行分隔符的长度
     * 
     */
    private final int d;

    abstract void a(byte[] data, int offset, int length,
        c context);

    /**
     * 如果字节属于编码/解码表，返回true。
     * 
     */
    protected abstract boolean a(byte value);

    protected b(int unencodedBlockSize, int encodedBlockSize,
        int lineLength, int chunkSeparatorLength) {
        this.b = 3;
        this.c = 4;
        boolean useChunking = lineLength > 0 && chunkSeparatorLength > 0;
        this.a = useChunking ? (lineLength / 4)
            * 4 : 0;
        this.d = chunkSeparatorLength;
    }

    /**
     * 返回可写的缓冲区；必要时分配默认缓冲区（8192字节）或将其扩大一倍。
     * 
     */
    protected final byte[] a(int size, c context) {
        byte[] buffer = null;
        if ((context.b != null) && (context.b.length >= context.c + size)) {
            buffer = context.b;
        } else if (context.b == null) {
            context.b = new byte[8192];
            context.c = 0;
            context.d = 0;
            buffer = context.b;
        } else {
            byte[] b2 = new byte[context.b.length << 1];
            System.arraycopy(context.b, 0, b2, 0, context.b.length);
            context.b = b2;
            buffer = context.b;
        }
        return buffer;
    }

    protected final boolean b(byte[] arrayOctet) {
        boolean result = false;
        if (arrayOctet != null) {
            for (byte element : arrayOctet) {
                if (61 == element)
                    return true;

                if (a(element))
                    return true;
            }
        }
        return result;
    }

    /**
     * 计算编码后的最大长度（包括行分隔符）。
     * 
     */
    public final long c(byte in[]) {
        long len = (long) ((in.length + b - 1) / b) * c;
        if (a > 0) {
            len += ((len + a - 1) / a) * d;
        }
        return len;
    }
}
