/*
 * Computes one QR mask penalty by scanning a ByteMatrix one line at a time, in one direction per
 * call. A caller that wants both directions calls the method twice and adds the two results. The
 * matrix is only read, never changed.
 */
package com.google.zxing.qrcode.encoder;

/**
 * Scores runs of five or more equal cells along each row or each column. A run of n cells (n >= 5)
 * adds 3 + (n - 5). For example, a run of 7 adds 5.
 */
final class MaskPenaltyRules {

    // 行或列相邻5个或者多余5个相同颜色
    static int applyMaskPenaltyRule1Internal(final ByteMatrix matrix, final boolean isHorizontal) {
        // In horizontal mode the first index walks bytes and the second walks within it. Vertical
        // mode swaps the two indices.
        final int outer = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        final int inner = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        // The array is indexed as bytes[row][column]. Horizontal scans take i as the row and read
        // bytes[i][j]; vertical scans take i as the column and read bytes[j][i].
        final byte[][] bytes = matrix.getArray();
        int penalty = 0;
        for (int i = 0; i < outer; i++) {
            // Both values reset for each line, so a run never carries over from one line to the
            // next. Starting at -1 with a count of 0 means the first cell always ends up with a
            // count of 1, whether or not it equals -1.
            byte lastPx = -1;
            int samePxCount = 0;
            for (int j = 0; j < inner; j++) {
                if (isHorizontal) {
                    if (bytes[i][j] == lastPx) {
                        samePxCount++;
                    } else {
                        // five or more the same color/bit
                        if (samePxCount >= 5) {
                            penalty += (samePxCount - 5) + 3;
                        }
                        samePxCount = 1;
                        lastPx = bytes[i][j];
                    }
                } else {
                    if (bytes[j][i] == lastPx) {
                        samePxCount++;
                    } else {
                        // five or more the same color/bit
                        if (samePxCount >= 5) {
                            penalty += (samePxCount - 5) + 3;
                        }
                        samePxCount = 1;
                        lastPx = bytes[j][i];
                    }
                }
            }
            // A run that reaches the end of the line is not closed inside the loop, so it is
            // scored here.
            if (samePxCount >= 5) {
                penalty += (samePxCount - 5) + 3;
            }
        }
        return penalty;
    }

}
