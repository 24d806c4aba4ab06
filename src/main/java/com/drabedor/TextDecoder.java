/*
 * Every public method takes a hexadecimal string and turns it into text or a yes/no check, and
 * malformed input usually gives null, or false from the boolean checks. Text decoding goes through
 * HexCodec and a charset chosen earlier by trySetCharset or trySetFallbackCharset, which keep it
 * in static fields shared by all callers; isValidText adds a Latin-1 and East Asian character test
 * on top of that decoding. The date methods build on parseDateHeader: formatTimestamp adds a
 * nine-digit fraction, and formatDateWithZone also shifts the result by an encoded zone offset
 * using Calendar. formatNumber expands an exponent byte and base-100 digit bytes into decimal
 * text, which isNumeric checks with Double.parseDouble. All message, month and comparison strings
 * come from static arrays filled once when the class initializes.
 */
package com.drabedor;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * Turns encoded values into text: strings in a selectable charset, date and
 * timestamp fields and numbers. All message and month strings are stored
 * XOR-encrypted and decrypted when the class is loaded.
 */
public class TextDecoder {

    private static final String primaryKey;
    private static final String secondaryKey;

    /**
     * Set only by trySetCharset after Charset.isSupported accepts the name; while it is null,
     * decodeWithCharset uses the charset named by messages[15]. Because it is static, one setting
     * applies to every caller in the JVM.
     */
    private static String charsetName;
    /**
     * Same role for decodeWithFallbackCharset, written by trySetFallbackCharset, with messages[5]
     * used while it is null.
     */
    private static String fallbackCharsetName;

    /**
     * Index 0 is a placeholder so that month numbers 1 to 12 index the array directly;
     * parseDateHeader uses the parsed month and formatDateWithZone uses Calendar.MONTH plus one.
     */
    private static final String[] monthNames;
    /**
     * Methods read this array by fixed index for console text, default charset names, era text and
     * number sentinels, so reordering entries changes what each method prints or compares against.
     */
    private static final String[] messages;

    static {
        primaryKey = s_decrypt("");
        secondaryKey = s_decrypt("");
        // s_decrypt reads only its argument, so these calls can run inside the static initializer;
        // both arrays are complete before any public method can run.
        messages = new String[] {
            /* [0] */ s_decrypt(""), /* [1] */ s_decrypt(""), /* [2] */ s_decrypt(""),
            /* [3] */ s_decrypt(""), /* [4] */ s_decrypt(""), /* [5] */ s_decrypt(""),
            /* [6] */ s_decrypt(""), /* [7] */ s_decrypt(""), /* [8] */ s_decrypt(""),
            /* [9] */ s_decrypt(""), /* [10] */ s_decrypt(""), /* [11] */ s_decrypt(""),
            /* [12] */ s_decrypt(""), /* [13] */ s_decrypt(""), /* [14] */ s_decrypt(""),
            /* [15] */ s_decrypt(""), /* [16] */ s_decrypt(""), /* [17] */ s_decrypt(""),
        };
        monthNames = new String[] {
            "",
            s_decrypt(""), s_decrypt(""), s_decrypt(""), s_decrypt(""),
            s_decrypt(""), s_decrypt(""), s_decrypt(""), s_decrypt(""),
            s_decrypt(""), s_decrypt(""), s_decrypt(""), s_decrypt(""),
        };
    }

    /** Selects the charset used by decodeWithCharset if the JVM supports it. */
    public static boolean trySetCharset(String name) {
        // An unsupported name leaves the previous selection untouched and prints the name between
        // messages[3] and messages[2]. A null name makes Charset.isSupported throw
        // IllegalArgumentException to the caller.
        if (!Charset.isSupported(name)) {
            System.out.println(messages[3] + name + messages[2]);
            return false;
        }
        charsetName = name;
        return true;
    }

    /** Selects the charset used by decodeWithFallbackCharset if the JVM supports it. */
    public static boolean trySetFallbackCharset(String name) {
        // Same behaviour as trySetCharset, using messages[7] and messages[6] for the console text.
        if (!Charset.isSupported(name)) {
            System.out.println(messages[7] + name + messages[6]);
            return false;
        }
        fallbackCharsetName = name;
        return true;
    }

    /**
     * Bytes come from HexCodec.decode on the trimmed input and are decoded with the selected
     * charset, or with messages[15] when none was set. Any exception is caught, including a null
     * argument, an unsupported charset or a failure inside HexCodec; it is reported on standard
     * error together with the input and turned into null.
     */
    public static String decodeWithCharset(String hex) {
        try {
            byte[] bytes = HexCodec.decode(hex.trim());
            if (charsetName != null) {
                return new String(bytes, charsetName);
            }
            return new String(bytes, messages[15]);
        } catch (Exception ex) {
            System.err.println(messages[14] + hex);
            return null;
        }
    }

    /**
     * Mirrors decodeWithCharset, using fallbackCharsetName, messages[5] as the default and
     * messages[4] as the error text.
     */
    public static String decodeWithFallbackCharset(String hex) {
        try {
            byte[] bytes = HexCodec.decode(hex.trim());
            if (fallbackCharsetName != null) {
                return new String(bytes, fallbackCharsetName);
            }
            return new String(bytes, messages[5]);
        } catch (Exception ex) {
            System.err.println(messages[4] + hex);
            return null;
        }
    }

    /** Decodes the value and accepts it when it looks like plain Latin-1 text or
     *  when its first character above Latin-1 is a CJK or Hangul character. */
    public static boolean isValidText(String hex) {
        // Only decodeWithCharset is consulted, never the fallback charset, and a null from it
        // makes the value invalid.
        String decoded = decodeWithCharset(hex);
        if (decoded == null) return false;
        // A Latin-1 string with a control character other than tab, newline or carriage return
        // fails both checks, because containsCjk finds nothing above 0xFF to match.
        if (isLatin1Text(decoded)) return true;
        if (containsCjk(decoded)) return true;
        return false;
    }

    /**
     * Returns false for an empty string, or for one with nothing above 0xFF in its first 60
     * characters.
     */
    private static boolean containsCjk(String s) {
        // only the first 60 characters are checked
        String limited = s.length() > 60 ? s.substring(0, 60) : s;
        // General Punctuation and the halfwidth and fullwidth forms also count as matches, so a
        // string whose first non-Latin-1 character is U+2019 passes.
        final Character.UnicodeBlock UB_CJK = Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
        final Character.UnicodeBlock UB_CJKC = Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
        final Character.UnicodeBlock UB_CJK_EXT = Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
        final Character.UnicodeBlock UB_GENPUNC = Character.UnicodeBlock.GENERAL_PUNCTUATION;
        final Character.UnicodeBlock UB_PUNC = Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION;
        final Character.UnicodeBlock UB_HALF = Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
        final Character.UnicodeBlock UB_CFORM = Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS;
        final Character.UnicodeBlock UB_RADS = Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT;
        final Character.UnicodeBlock UB_ENCL = Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS;
        final Character.UnicodeBlock UB_HIR = Character.UnicodeBlock.HIRAGANA;
        final Character.UnicodeBlock UB_KAT = Character.UnicodeBlock.KATAKANA;
        final Character.UnicodeBlock UB_HK = Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
        final Character.UnicodeBlock UB_HS = Character.UnicodeBlock.HANGUL_SYLLABLES;
        final Character.UnicodeBlock UB_HJ = Character.UnicodeBlock.HANGUL_JAMO;

        char[] chars = limited.toCharArray();
        for (char ch : chars) {
            // Latin-1 characters are skipped; the first other character decides
            if (ch <= 0xFF) continue;
            Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
            if (block == UB_CJK || block == UB_CJKC || block == UB_CJK_EXT ||
                    block == UB_GENPUNC || block == UB_PUNC || block == UB_HALF ||
                    block == UB_CFORM || block == UB_RADS || block == UB_ENCL ||
                    block == UB_HIR || block == UB_KAT || block == UB_HK ||
                    block == UB_HS || block == UB_HJ) {
                return true;
            }
            // A character outside the listed blocks rejects the string at once, even if CJK
            // characters follow; a Cyrillic letter before any Han character gives false.
            return false;
        }
        return false;
    }

    private static boolean isLatin1Text(String s) {
        // Only the first 50 characters are tested, so a control character later in the string
        // still passes; an empty string returns true.
        String limited = s.length() > 50 ? s.substring(0, 50) : s;
        char[] chars = limited.toCharArray();
        for (char c : chars) {
            // A character above 0xFF, or one below 0x20 that is not tab, newline or carriage
            // return, ends the scan with false.
            if (c <= 0xFF) {
                if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') continue;
            }
            return false;
        }
        return true;
    }

    public static String passthrough(String s) {
        return s;
    }

    public static String emptyString() {
        return "";
    }

    public static String parseDateHeader(String hex) {
        // Expects seven bytes as 14 hex digits: two year bytes stored plus 100, then month and
        // day, then hour, minute and second each stored plus one. For 78760C1F0D1F3C the fields
        // are 20, 18, 12, 31, 12, 30 and 59, giving 31, the twelfth month name, 2018 and 12:30:59,
        // followed by messages[17].
        if (hex.length() != 14) return null;
        StringBuffer buf1 = new StringBuffer(4);
        StringBuffer buf2 = new StringBuffer(32);
        try {
            int yearByte1 = Integer.parseInt(new StringBuffer().append(hex.charAt(0)).append(hex.charAt(1)).toString(), 16);
            int year = yearByte1 - 100;

            int yearByte2 = Integer.parseInt(new StringBuffer().append(hex.charAt(2)).append(hex.charAt(3)).toString(), 16);
            int centuryOffset = yearByte2 - 100;

            int month = Integer.parseInt(new StringBuffer().append(hex.charAt(4)).append(hex.charAt(5)).toString(), 16);
            int day = Integer.parseInt(new StringBuffer().append(hex.charAt(6)).append(hex.charAt(7)).toString(), 16);
            int hour = Integer.parseInt(new StringBuffer().append(hex.charAt(8)).append(hex.charAt(9)).toString(), 16) - 1;
            int minute = Integer.parseInt(new StringBuffer().append(hex.charAt(10)).append(hex.charAt(11)).toString(), 16) - 1;
            int second = Integer.parseInt(new StringBuffer().append(hex.charAt(12)).append(hex.charAt(13)).toString(), 16) - 1;

            // When the first value is negative and the second positive, the second becomes 100
            // minus itself and the first moves one toward zero: -2 and 10 become -1 and 90,
            // printed as 0190.
            if (year < 0 && centuryOffset > 0) {
                centuryOffset = 100 - centuryOffset;
                year++;
            }

            // The checks apply after one is subtracted, so stored bytes 1 to 24 and 1 to 60 give
            // the valid hours, minutes and seconds; the day limit is 31 for every month.
            if (month > 12 || month < 1) return null;
            if (day > 31 || day < 1) return null;
            if (hour >= 24 || hour < 0) return null;
            if (minute >= 60 || minute < 0) return null;
            if (second >= 60 || second < 0) return null;

            if (day < 10) {
                buf2.append('0');
                buf2.append(day);
            } else {
                buf2.append(day);
            }
            buf2.append('-');
            buf2.append(monthNames[month]);
            buf2.append('-');
            // both year bytes are written as two digits each
            if (year >= 0) {
                buf1.append(year);
            } else {
                buf1.append(-year);
            }
            // Each magnitude is padded to two characters; the fixed positions read by
            // formatDateWithZone assume this four-digit year form.
            if (buf1.length() == 1) {
                buf1.insert(0, '0');
            }
            buf2.append(buf1);
            buf1.delete(0, buf1.length());
            if (centuryOffset >= 0) {
                buf1.append(centuryOffset);
            } else {
                buf1.append(-centuryOffset);
            }
            if (buf1.length() == 1) {
                buf1.insert(0, '0');
            }
            buf2.append(buf1);
            buf2.append(' ');
            buf2.append(hour < 10 ? "0" + hour : String.valueOf(hour));
            buf2.append(':');
            buf2.append(minute < 10 ? "0" + minute : String.valueOf(minute));
            buf2.append(':');
            buf2.append(second < 10 ? "0" + second : String.valueOf(second));
            buf2.append(' ');
            // The era text depends only on the sign of the first year value after the adjustment
            // above; both timestamp formatters take it back from the last two characters of this
            // string.
            if (year >= 0) {
                buf2.append(messages[17]);
            } else {
                buf2.append(messages[16]);
            }
            return buf2.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    public static String formatTimestamp(String hex) {
        // Accepts the 14-digit date alone or followed by 8 hex digits of nanoseconds; any other
        // length gives null, as does a date that parseDateHeader rejects.
        if (hex.length() != 22 && hex.length() != 14) return null;
        String date = parseDateHeader(hex.substring(0, 14));
        if (date == null) return null;
        try {
            StringBuffer buf = new StringBuffer(64);
            buf.append(date.trim());
            // The last two characters, trimmed, are kept as the era text and appended again after
            // the fraction.
            String tz = date.substring(date.length() - 2).trim();

            // remove last 3 chars, replace with .
            buf.deleteCharAt(buf.length() - 1);
            buf.deleteCharAt(buf.length() - 1);
            buf.deleteCharAt(buf.length() - 1);
            buf.append('.');

            if (hex.length() != 14) {
                // Eight hex digits are read as an int and left-padded to nine decimal digits:
                // 0001E240 is 123456 and becomes 000123456. Ten-digit values stay as they are, and
                // digits above 7FFFFFFF overflow int, so parseInt throws and the catch returns
                // null.
                int nanos = Integer.parseInt(hex.substring(14), 16);
                StringBuffer nanosBuf = new StringBuffer(16);
                nanosBuf.append(nanos);
                if (nanosBuf.length() < 9) {
                    int padding = 9 - nanosBuf.length();
                    nanosBuf.delete(0, nanosBuf.length());
                    for (int i = 0; i < padding; i++) {
                        nanosBuf.append('0');
                    }
                    nanosBuf.append(nanos);
                }
                buf.append(nanosBuf.toString());
            } else {
                // Without the nanosecond part, the fraction is the fixed text in messages[1].
                buf.append(messages[1]);
            }
            buf.append(' ');
            buf.append(tz);
            return buf.toString();
        } catch (Exception ex) {
            System.out.println(messages[0]);
            System.out.println(ex.getMessage());
            return null;
        }
    }

    public static String formatDateShort(String hex) {
        // Accepts the same lengths and gives the same output as formatTimestamp.
        return formatTimestamp(hex);
    }

    public static String formatDateWithZone(String hex) {
        // Expects 26 hex digits: the 14-digit date, 8 digits of nanoseconds, a zone-hour byte
        // stored plus 20 and a zone-minute byte stored plus 60. These two parses sit outside the
        // try, so non-hex characters there reach the caller as NumberFormatException.
        if (hex.length() != 26) return null;
        int tzHour = Integer.parseInt(hex.substring(22, 24), 16) - 20;
        int tzMinute = Integer.parseInt(hex.substring(24), 16) - 60;
        // Only the hour is range-checked, from -12 to 14; bytes 19 and 5A give an offset of 5
        // hours and 30 minutes.
        if (tzHour < -12 || tzHour > 14) return null;

        String base = parseDateHeader(hex.substring(0, 14));
        if (base == null) return null;

        try {
            StringBuffer buf = new StringBuffer(64);
            // These positions rely on parseDateHeader's layout: a two-digit day, a dash, a
            // three-character month name, a dash, four year digits, a space and hh:mm:ss. The
            // month number is read again from the hex below rather than from the name.
            String tz = base.substring(base.length() - 2).trim();
            String day = base.substring(0, 2);
            String year = base.substring(7, 11);
            String hour = base.substring(12, 14);
            String minute = base.substring(15, 17);
            String second = base.substring(18, 20);

            // The parsed fields are treated as a time at offset zero and then read back in a zone
            // at the encoded offset, so the date parts shift: day 31 of month 12 of 2018 at 22:00
            // with +05:30 prints as day 01 of month 1 of 2019 at 03:30.
            SimpleTimeZone baseZone = new SimpleTimeZone(0, messages[10]);
            Calendar cal = new GregorianCalendar(baseZone);
            // The era is AD when the trailing text equals messages[11] ignoring case, and BC
            // otherwise.
            cal.set(Calendar.ERA, tz.equalsIgnoreCase(messages[11]) ? GregorianCalendar.AD : GregorianCalendar.BC);
            cal.set(Calendar.YEAR, Integer.parseInt(year));
            cal.set(Calendar.MONTH, Integer.parseInt(hex.substring(4, 6), 16) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            cal.set(Calendar.MINUTE, Integer.parseInt(minute));

            // The offset is built from the magnitudes and negated if either part is negative. +5
            // and +30 give 19,800,000 ms, while -3 with +30 gives -12,600,000 because the minutes
            // are added by magnitude.
            int offsetMs = Math.abs(tzHour) * 60 * 60 * 1000 + Math.abs(tzMinute) * 60 * 1000;
            if (tzHour < 0 || tzMinute < 0) offsetMs = 0 - offsetMs;

            // The zone id is messages[9] followed by a sign and four digits such as +0530; it only
            // names the SimpleTimeZone, and the offset itself comes from offsetMs.
            StringBuffer idBuf = new StringBuffer(8);
            idBuf.append(messages[9]);
            if (offsetMs >= 0) idBuf.append('+'); else idBuf.append('-');
            int absHour = Math.abs(tzHour);
            int absMin = Math.abs(tzMinute);
            if (absHour < 10) { idBuf.append('0'); idBuf.append(absHour); } else { idBuf.append(absHour); }
            if (absMin < 10) { idBuf.append('0'); idBuf.append(absMin); } else { idBuf.append(absMin); }

            SimpleTimeZone targetZone = new SimpleTimeZone(offsetMs, idBuf.toString());
            Calendar targetCal = new GregorianCalendar(targetZone);
            // Copying the instant converts the wall-clock fields into the target zone.
            targetCal.setTimeInMillis(cal.getTimeInMillis());

            int d = targetCal.get(Calendar.DAY_OF_MONTH);
            if (d < 10) { buf.append('0'); buf.append(d); } else { buf.append(d); }
            buf.append('-');
            int monthIdx = targetCal.get(Calendar.MONTH);
            buf.append(monthNames[monthIdx + 1]);
            buf.append('-');
            buf.append(targetCal.get(Calendar.YEAR));
            buf.append(' ');
            int h = targetCal.get(Calendar.HOUR_OF_DAY);
            if (h < 10) { buf.append('0'); buf.append(h); } else { buf.append(h); }
            buf.append(':');
            int m = targetCal.get(Calendar.MINUTE);
            if (m < 10) { buf.append('0'); buf.append(m); } else { buf.append(m); }
            buf.append(':');
            // Seconds are copied from the text rather than from the shifted calendar; a
            // whole-minute offset never changes them.
            buf.append(second);
            buf.append('.');

            // Uses the same nine-digit padding as formatTimestamp, and the zone is appended last
            // as a sign and hh:mm, for example +05:30.
            int nanos = Integer.parseInt(hex.substring(14, 22), 16);
            StringBuffer nbuf = new StringBuffer(16);
            nbuf.append(nanos);
            if (nbuf.length() < 9) {
                int pad = 9 - nbuf.length();
                nbuf.delete(0, nbuf.length());
                for (int i = 0; i < pad; i++) nbuf.append('0');
                nbuf.append(nanos);
            }
            buf.append(nbuf.toString());
            buf.append(' ');
            buf.append(tz);
            buf.append(' ');
            if (offsetMs >= 0) buf.append('+'); else buf.append('-');
            if (absHour < 10) { buf.append('0'); buf.append(absHour); } else { buf.append(absHour); }
            buf.append(':');
            if (absMin < 10) { buf.append('0'); buf.append(absMin); } else { buf.append(absMin); }
            return buf.toString();
        } catch (Exception ex) {
            System.out.println(messages[8]);
            System.out.println(ex.getMessage());
        }
        return null;
    }

    /**
     * Decodes a number stored as an exponent byte followed by base-100 digit bytes,
     * returning its decimal text.
     */
    public static String formatNumber(String hex) {
        int length = hex.length();
        // Accepts 1 to 21 bytes written as an even number of hex digits. The first byte holds the
        // sign in bit 0x80 and the exponent, and the remaining bytes are base-100 digits. Input
        // equal to messages[13], ignoring case, gives an empty string.
        if (length > 42) return null;
        if (length % 2 != 0 || length == 0) return null;
        if (hex.equalsIgnoreCase(messages[13])) return "";
        try {
            int pos = 0;
            StringBuffer pair = new StringBuffer(4);
            pair.append(hex.charAt(pos++));
            pair.append(hex.charAt(pos++));
            int head = Integer.parseInt(pair.toString(), 16);
            // For positive values, the exponent is the low seven bits minus 65 and each following
            // byte minus 1 is a digit from 0 to 99; C20C22 has exponent 1 and digits 11 and 33,
            // which read as 1133.
            int positive = head & 0x80;
            int bias = 65;
            String prefix = "";
            StringBuffer digits = new StringBuffer(16);
            boolean hasPoint = false;
            int exponent;
            if (positive != 0) {
                exponent = (head & 0x7f) - bias;
                int remaining = exponent;
                // pos advances once while the first character of a pair is read and once at the
                // end of the body, so each pass consumes two hex characters.
                while (pos < length) {
                    pair.delete(0, pair.length());
                    pair.append(hex.charAt(pos++));
                    pair.append(hex.charAt(pos));
                    int digit = Integer.parseInt(pair.toString(), 16) - 1;
                    // The point goes before the pair read when remaining reaches -1, that is after
                    // exponent + 1 pairs: C10C22 has exponent 0 and prints 11.33.
                    if (remaining == -1) {
                        hasPoint = true;
                        digits.append('.');
                    }
                    if (digit < 0 || digit >= 100) return null;
                    // Each base-100 digit becomes exactly two decimal characters, so 1 becomes 01;
                    // a leading zero is trimmed later.
                    if (digit <= 9) digits.append('0');
                    digits.append(digit);
                    remaining--;
                    pos++;
                }
            } else {
                // Negative values store a complemented exponent and store each digit as 101 minus
                // the byte, so 3E5A has exponent 0 and digit 11 and yields -11.
                exponent = (~head & 0x7f) - bias;
                int remaining = exponent;
                prefix = "-";
                while (pos < length) {
                    pair.delete(0, pair.length());
                    pair.append(hex.charAt(pos++));
                    pair.append(hex.charAt(pos));
                    String token = pair.toString();
                    // terminator byte ends the digits
                    if (token.equalsIgnoreCase(messages[12])) break;
                    int digit = 101 - Integer.parseInt(token, 16);
                    if (remaining == -1) {
                        hasPoint = true;
                        digits.append('.');
                    }
                    if (digit < 0 || digit >= 100) return null;
                    if (digit <= 9) digits.append('0');
                    digits.append(digit);
                    remaining--;
                    pos++;
                }
            }

            if (exponent > 0) {
                // pad trailing zero digit pairs up to the decimal point
                int missing = 2 * exponent + 2 - digits.length();
                for (int i = 0; i < missing; i++) {
                    digits.append('0');
                }
            } else if (exponent < 0 && !hasPoint) {
                // leading zeros after the decimal point
                hasPoint = true;
                // When the loop never reached the point, -exponent - 1 zero pairs are placed after
                // "0.": BF0C has exponent -2 and gives 0.0011.
                int size = 2 * -exponent + 2;
                StringBuffer lead = new StringBuffer(size);
                lead.append('0');
                lead.append('.');
                int zeros = size - 4;
                for (int i = 0; i < zeros; i++) {
                    lead.append('0');
                }
                digits = lead.append(digits);
            }

            // Only one leading zero is removed, the one from a first pair below 10, so C102 gives
            // 1; a zero directly before the point is kept. An empty digit buffer, as from C1
            // alone, throws here and the catch returns null.
            if (digits.charAt(0) == '0' && digits.charAt(1) != '.') {
                digits.deleteCharAt(0);
            }
            // When there is a point, one trailing zero is dropped, so C1020B becomes 1.10 and then
            // 1.1; a second trailing zero would stay.
            if (digits.charAt(digits.length() - 1) == '0' && hasPoint) {
                digits.deleteCharAt(digits.length() - 1);
            }
            // A point written by the loop at the very start, as for C00C, gets a 0 in front,
            // giving 0.11.
            if (digits.charAt(0) == '.') {
                digits.insert(0, '0');
            }
            return new StringBuffer().append(prefix).append(digits).toString();
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isNumeric(String hex) {
        // Accepts only values that formatNumber can decode, whose text has at most 12 characters
        // including sign and point, and that Double.parseDouble reads; the empty result for
        // messages[13] fails that parse.
        String decoded = formatNumber(hex);
        if (decoded == null) return false;
        if (decoded.length() > 12) return false;
        try {
            Double.parseDouble(decoded);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Each character is XORed with one of five fixed masks chosen by its position modulo 5, so
     * applying the routine twice restores the input. The result is interned, so equal strings
     * share one instance.
     */
    private static String s_decrypt(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char mask;
            switch (i % 5) {
                case 0: mask = 0x18; break;
                case 1: mask = 0x48; break;
                case 2: mask = 0x22; break;
                case 3: mask = 0x2D; break;
                default: mask = 0x4E; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
