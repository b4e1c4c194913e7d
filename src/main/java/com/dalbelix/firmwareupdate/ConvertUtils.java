/*
 * Turns version strings into floats so they can be compared with < and ==, keeping only the
 * leading digits and dots and folding the second and third parts in as decimal places.
 */
package com.dalbelix.firmwareupdate;

import java.math.BigDecimal;
import java.util.StringTokenizer;

/**
 * Utilities to convert units.
 */
public class ConvertUtils {
    private static final float INVALID_VERSION_NUMBER = 9999;
    private static final String DOT = ".";

    /**
     * Parses up to three dot-separated numbers into one float: "1.2.3" gives 1 + 2/10 + 3/100 =
     * 1.23. Tokens past the third are ignored. Null or blank input, or input that does not start
     * with a number, returns 9999.
     */
    public static float versionStrToFloat(String version) {
        if (isNonEmptyString(version)) {
            // Everything from the first character that is not a digit or dot is cut off, so
            // "2.5-beta" becomes "2.5", while "v2.5" becomes empty and yields 9999 below.
            version = cleanVersionString(version);
            StringTokenizer stringTokenizer = new StringTokenizer(version, DOT);
            int numTokens = stringTokenizer.countTokens();
            if (numTokens == 0) {
                return INVALID_VERSION_NUMBER;
            }
            String majorStr = stringTokenizer.nextToken();
            if (numTokens < 2) {
                return Float.parseFloat(majorStr);
            }
            String tokenDecStr = stringTokenizer.nextToken();
            float majorFloatVal = Float.parseFloat(majorStr);
            // The divisor depends on the digit count, so "1.10" gives 10/100 for a total of 1.1
            // and ranks below "1.9", which gives 1.9.
            int factorDec = (int) Math.pow(10, tokenDecStr.length());
            float tokenDecFloat = Float.parseFloat(tokenDecStr) / factorDec;

            float returnFloatVal = majorFloatVal + tokenDecFloat;
            // Rounding to the second part's digit count removes the error of the float division
            // before the third part is added.
            returnFloatVal = roundFloat(returnFloatVal, tokenDecStr.length());

            if (numTokens > 2) {
                String tokenDecStrTwo = stringTokenizer.nextToken();
                if (tokenDecStrTwo == null || tokenDecStrTwo.isEmpty()) {
                    return roundFloat(returnFloatVal, tokenDecStr.length());
                }
                // The third part is shifted past the second part's digits: "1.25.3" adds 3/1000 to
                // 1.25, giving 1.253.
                int factorDecTwo = (int) Math.pow(10, tokenDecStrTwo.length() + tokenDecStr.length());
                float tokenDecFloatTwo = Float.parseFloat(tokenDecStrTwo) / factorDecTwo;
                returnFloatVal = returnFloatVal + tokenDecFloatTwo;
                return roundFloat(returnFloatVal, tokenDecStrTwo.length() + tokenDecStr.length());
            }
            else {
                return returnFloatVal;
            }
        }
        return INVALID_VERSION_NUMBER;
    }

    private static float roundFloat(float floatVal, int numberOfDecimalPlaces) {
        // Going through Float.toString makes BigDecimal round the short decimal text rather than
        // the float's full binary expansion, trimming float noise left by the additions.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(floatVal));
        bigDecimal = bigDecimal.setScale(numberOfDecimalPlaces, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    private static boolean isNonEmptyString(String str) {
        return str != null && !str.trim().isEmpty();
    }

    private static String cleanVersionString(String version) {
        String cleanString = "";
        for (int i = 0; i < version.length(); ++i) {
            if (Character.isDigit(version.charAt(i)) || version.charAt(i) == '.') {
                cleanString += version.charAt(i);
            }
            else {
                break;
            }
        }
        return cleanString;
    }
}
