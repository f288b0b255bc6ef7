/*
 * Rewrites the text at a position when it starts with one of the configured keys. It writes the
 * mapped replacement and returns how many input chars it consumed.
 */
package com.netease.newsreader.framework.util.text;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;

public class ReplacementTranslator extends TextTranslator{
    private final HashMap<String, String> replacements = new HashMap<String, String>();
    private final HashSet<Character> replacementChars = new HashSet<Character>();

    private final int minLength;
    private final int maxLength;

    /**
     * Each pair holds a key then its replacement; keys must be non-empty since their first char is
     * read, and a repeated key keeps its last replacement.
     */
    public ReplacementTranslator(CharSequence[]... replacementsExteral){
        int shortest = Integer.MAX_VALUE;
        int longest = 0;

        if(replacementsExteral!=null){
            for(CharSequence[] pair:replacementsExteral){
                replacements.put(pair[0].toString(), pair[1].toString());
                // Keeping first chars lets translate skip most positions with one set lookup.
                replacementChars.add(pair[0].charAt(0));

                int sz = pair[0].length();

                if(sz < shortest){
                    shortest = sz;
                }

                if(sz > longest){
                    longest = sz;
                }
            }
        }

        minLength = shortest;
        maxLength = longest;

    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        if (replacementChars.contains(input.charAt(index))) {
            // The window is clipped at the end of the input: with maxLength 4 at index 8 of a
            // 10-char string, lengths 2 down to minLength are tried.
            int ret = maxLength;
            int total = maxLength + index;
            if (total > input.length()) {
                ret = input.length() - index;
            }

            // try the longest possible key first
            for(int sz = ret; sz >= minLength; --sz){
                CharSequence subsequence = input.subSequence(index, index + sz);
                String result = replacements.get(subsequence.toString());

                if(result != null){
                    out.write(result);
                    return sz;
                }
            }
        }
        
        // Zero signals that no key matched here.
        return 0;
    }
}
