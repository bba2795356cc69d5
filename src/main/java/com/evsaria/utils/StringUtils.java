/*
 * String helpers for emptiness checks, two-digit zero padding, base-36 codes with a random
 * two-digit suffix, and parsing a time string into epoch milliseconds.
 */
package com.evsaria.utils;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static boolean isEmpty(String input) {
        // Only null and "" count as empty; a string of spaces does not.
        return input == null || input.equals("");
    }

    /**
     * 补零
     */
    public static String zerofill(Object value) {
        // The pattern pads to two integer digits and drops the fraction, so 7 gives "07", and
        // "3.6" is parsed and then rounded to "04". A non-numeric string throws.
        String pattern = "00";
        if (value instanceof String) {
            value = Double.parseDouble(value.toString());
        }
        DecimalFormat formatter = new DecimalFormat(pattern);
        return formatter.format(value);
    }

    /**
     * 将数字转换为指定进制的字符串
     */
    public static String baseString(BigInteger number, int to) {
        String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Zero ends the recursion, so digits come out most significant first, and an input of zero
        // yields "". For example, 100 in base 36 is 2 remainder 28, giving "2S".
        if (number.signum() == 0)
            return "";

        BigInteger TO = BigInteger.valueOf(to);
        return baseString(number.divide(TO), to)
                + digits.charAt(number.mod(TO).shortValue());
    }

    /**
     * 十进制转三十六进制，末尾追加两位随机数
     */
    public static String tenToThirtysix(String str) {
        BigInteger bigNum = new BigInteger(str);
        // Math.random stays below 1, so this falls in 0 to 99, which zerofill pads to two
        // characters.
        int randomNum = (int) (Math.random() * 100);
        String randomStr = zerofill(randomNum);
        return baseString(bigNum, 36) + randomStr;
    }

    public static long formatTime2Long(String tagTimeStr, String pattern) {
        Date date = null;

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            date = format.parse(tagTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing fails the exception is only printed and date stays null, so this line
        // throws NullPointerException.
        return date.getTime();
    }
}
