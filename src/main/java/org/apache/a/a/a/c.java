package org.apache.a.a.a;

/**
 * 编码与解码的缓冲区上下文。
 */
public class c {
    /** 缓冲区 */
    byte[] b;

    /** 下一个写入位置 */
    int c;

    /** 下一个读取位置 */
    int d;
}
