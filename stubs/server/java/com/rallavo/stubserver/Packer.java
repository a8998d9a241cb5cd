/*
 * Part of the server replacement: packs a script in the eval(function(p,a,c,k,e,d)...) format that
 * video host pages use, so that the host pages hold their video URL the way real ones do.
 */
package com.rallavo.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Packer {

    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int RADIX = 36;

    private Packer() {
    }

    /** Every word becomes its index in the word list, written in base 36. */
    static String pack(String script) {
        List<String> words = new ArrayList<>();
        Matcher word = Pattern.compile("\\b\\w+\\b").matcher(script);
        StringBuffer payload = new StringBuffer();
        while (word.find()) {
            int index = words.indexOf(word.group());
            if (index < 0) {
                index = words.size();
                words.add(word.group());
            }
            word.appendReplacement(payload, encode(index));
        }
        word.appendTail(payload);
        String p = payload.toString().replace("\\", "\\\\").replace("'", "\\'");
        return "eval(function(p,a,c,k,e,d){e=function(c){return c.toString(a)};"
                + "while(c--){if(k[c]){p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c])}}return p}"
                + "('" + p + "'," + RADIX + "," + words.size() + ",'" + String.join("|", words) + "'.split('|'),0,{}))";
    }

    private static String encode(int number) {
        String digits = "";
        do {
            digits = DIGITS.charAt(number % RADIX) + digits;
            number /= RADIX;
        } while (number > 0);
        return digits;
    }
}
