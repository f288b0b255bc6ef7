/*
 * Checks FileSizeFormatter.format with a byte count, a number of decimals and a unit index. With
 * -1 it picks the largest 1024-based unit, so 12949000 / 1048576 = 12.349 gives "12.35MB", 1023
 * stays in bytes, and 1024 becomes "1.00KB". A negative count prints as zero. With unit 3 it
 * forces gigabytes, so 536870912 / 1073741824 gives "0.50GB".
 */
package com.netease.vopen.utils;

import com.netease.vopen.utils.common.FileSizeFormatter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileSizeFormatterTest {

    @Test
    public void picksTheLargestUnitOrTheGivenOneAndRounds() {
        assertEquals("12.35MB", FileSizeFormatter.format(12949000L, 2, -1));
        assertEquals("1023.00B", FileSizeFormatter.format(1023, 2, -1));
        assertEquals("1.00KB", FileSizeFormatter.format(1024, 2, -1));
        // DownloadMusicDao.sumDownloadSize() answers -1 when it has nothing.
        assertEquals("0.00B", FileSizeFormatter.format(-1, 2, -1));
        assertEquals("0.50GB", FileSizeFormatter.format(512L * 1024 * 1024, 2, 3));
    }
}
