package org.apache.a.a;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 字符集常量。
 */
public final class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
