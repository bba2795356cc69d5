/*
 * Formats byte sizes and plain decimals as two-decimal strings through one shared DecimalFormat.
 */
package com.evsaria.utils;

import java.text.DecimalFormat;

public class DoubleUtils {
    private static final DecimalFormat df = new DecimalFormat(".00");
    private DoubleUtils()
    {

    }
    /**
     * 转换大小为 bit/k/M/G 字符串，超过1024G时返回null
     */
    public static  String changeSize(long size)
    {

        // Each unit step needs the count to exceed 1024, so exactly 1024 stays "1024bit". 1048576
        // gives ksize 1024, which stays in the k branch as "1024.00k", and 1536 gives 1 remainder
        // 512, so "1.50k". Above 1024G no branch assigns, and the result stays null.
        String bytes = null;
        // 如果大于1K
        if (size > 1024)
        {
            long ksize = size / 1024;
            long ksurplus = size % 1024;
            if (ksize > 1024)
            {
                long msize = ksize / 1024;
                long msurplus = ksize % 1024;
                if (msize > 1024)
                {
                    long gsize = msize / 1024;
                    long gsurplus = msize % 1024;
                    if (gsize <= 1024)
                    {

                        bytes = df.format(gsize + gsurplus / 1024.0) + "G";
                    }
                }
                else
                {
                    bytes = df.format(msize + msurplus / 1024.0) + "M";
                }
            }
            else
            {
                bytes = df.format(ksize + ksurplus / 1024.0) + "k";
            }
        }
        else
        {
            bytes = size + "bit";
        }
        return bytes;

    }
    /**
     * Rounds to two decimals. Because the pattern has no required integer digit, values below 1
     * print without a leading zero, so 0.5 gives ".50".
     */
    public static String changedouble(double number)
    {
        return  df.format(number);

    }
}
