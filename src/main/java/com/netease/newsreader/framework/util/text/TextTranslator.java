package com.netease.newsreader.framework.util.text;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Rewrites text: at each index a subclass writes a replacement and tells how many characters it
 * consumed; where it consumes none, the character is copied.
 */
public abstract class TextTranslator {

    public abstract int translate(CharSequence input, int index, Writer out) throws IOException;

    public final String translate(CharSequence input) {
        if (input == null) {
            return null;
        }
        StringWriter out = new StringWriter(input.length());
        try {
            for (int i = 0; i < input.length(); ) {
                int consumed = translate(input, i, out);
                if (consumed == 0) {
                    out.write(input.charAt(i));
                    i++;
                } else {
                    i += consumed;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
