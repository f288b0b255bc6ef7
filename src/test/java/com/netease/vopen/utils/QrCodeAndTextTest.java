/*
 * Checks that createQrCode returns a bitmap of the requested size drawn without a margin, saves it
 * to a path whose directories do not exist yet, and returns null for empty content. Also checks
 * that StringUtils.buildUrl skips null-valued params but keeps empty ones in insertion order, and
 * that highlightColor strips the ## markers and colours each enclosed run.
 */
package com.netease.vopen.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.netease.vopen.qrcode.QrCodeGenerator;
import com.netease.vopen.text.StringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodeAndTextTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void qrCodeIsDrawnEdgeToEdgeAndSavedUnderMissingDirectories() {
        // Neither qr nor qr/a exists yet, so saving must create both directories.
        String path = new File(dir.getRoot(), "qr/a/code.jpeg").getPath();
        Bitmap qr = QrCodeGenerator.createQrCode("http://share.example/idea/1", 210, 210, null, path);
        assertNotNull(qr);
        assertEquals(210, qr.getWidth());
        // no quiet zone: the finder pattern starts within a few pixels of the corner
        boolean black = false;
        // Pixels (0,0) through (7,7) run along the diagonal into the corner. A blank margin would
        // leave all of them white.
        for (int i = 0; i < 8; i++) {
            black |= qr.getPixel(i, i) == Color.BLACK;
        }
        assertTrue(black);
        assertTrue(new File(path).length() > 0);
        // Empty content must yield null. A different path is used so the file checked above is not
        // touched.
        assertNull(QrCodeGenerator.createQrCode("", 210, 210, null, path + "2"));
    }

    @Test
    public void urlsAndHighlightsAreBuiltFromTheirParts() {
        // A LinkedHashMap fixes the parameter order, so the expected query string is
        // deterministic.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cursor", "");
        params.put("skip", null);
        params.put("pagesize", "20");
        assertEquals("http://api.example/list?cursor=&pagesize=20", StringUtils.buildUrl("http://api.example/list", params));

        SpannableString s = StringUtils.highlightColor(RuntimeEnvironment.getApplication(),
                "得分##100##，排名##3##", android.R.color.black);
        assertEquals("得分100，排名3", s.toString());
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("100", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        assertEquals("3", s.subSequence(s.getSpanStart(spans[1]), s.getSpanEnd(spans[1])).toString());
    }
}
