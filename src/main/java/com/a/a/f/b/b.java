package com.a.a.f.b;

/**
 * QR 编码用的字节矩阵：a[y][x] 为一个模块，b 为宽，c 为高
 */
final class b {

    final byte[][] a;
    final int b;
    final int c;

    b(final int width, final int height) {
        this.a = new byte[height][width];
        this.b = width;
        this.c = height;
    }
}
