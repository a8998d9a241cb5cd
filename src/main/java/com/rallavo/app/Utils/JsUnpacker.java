package com.rallavo.app.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the packed script format that video host pages use:
 * eval(function(p,a,c,k,e,d){...}('payload',radix,count,'word|word|...'.split('|'),0,{})).
 * Every word of the payload is a number in the given radix that indexes the word list; an empty
 * entry keeps the word as it is.
 */
public class JsUnpacker {

    private static final Pattern PACKED = Pattern.compile(
            "\\}\\s*\\(\\s*'(.*)'\\s*,\\s*(\\d+|\\[\\])\\s*,\\s*(\\d+)\\s*,\\s*'(.*?)'\\.split\\('\\|'\\)",
            Pattern.DOTALL);
    private static final Pattern WORD = Pattern.compile("\\b\\w+\\b");
    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final String packedJS;

    public JsUnpacker(String packedJS) {
        this.packedJS = packedJS;
    }

    /** True when the code holds a packed script. */
    public boolean detect() {
        return packedJS != null
                && packedJS.replace(" ", "").contains("eval(function(p,a,c,k,e,");
    }

    /** The unpacked script, or null when the code cannot be read. */
    public String unpack() {
        if (!detect()) {
            return null;
        }
        Matcher packed = PACKED.matcher(packedJS);
        if (!packed.find()) {
            return null;
        }
        String payload = packed.group(1).replace("\\'", "'").replace("\\\\", "\\");
        int radix = packed.group(2).equals("[]") ? 62 : Integer.parseInt(packed.group(2));
        int count = Integer.parseInt(packed.group(3));
        String[] words = packed.group(4).split("\\|", -1);
        if (radix < 2 || radix > DIGITS.length() || words.length != count) {
            return null;
        }
        Matcher word = WORD.matcher(payload);
        StringBuffer out = new StringBuffer();
        while (word.find()) {
            int index = decode(word.group(), radix);
            String replacement = index >= 0 && index < words.length && !words[index].isEmpty()
                    ? words[index] : word.group();
            word.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        word.appendTail(out);
        return out.toString();
    }

    /** The word as a number in the radix, digits 0-9, a-z, A-Z; -1 when it is not one. */
    private static int decode(String word, int radix) {
        long value = 0;
        for (char c : word.toCharArray()) {
            int digit = DIGITS.indexOf(c);
            if (digit < 0 || digit >= radix || value > Integer.MAX_VALUE / radix) {
                return -1;
            }
            value = value * radix + digit;
        }
        return (int) value;
    }
}
