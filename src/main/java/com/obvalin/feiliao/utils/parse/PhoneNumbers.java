/*
 * Turns raw phone-number text into bare digits and checks whether a number looks like an 11-digit
 * mobile number. normalizeMobileNumber strips +86, letters, symbols and whitespace and keeps the
 * last 11 characters. parseMobileNumber and parseMobileNumberOrZero build on it, while
 * isMobilePrefix and matchesMobilePattern test a value that is already numeric.
 */
package com.obvalin.feiliao.utils.parse;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class PhoneNumbers {

    public static Long parseMobileNumber(String num) {
        if (!TextUtils.isEmpty(num)) {
            num = normalizeMobileNumber(num);
            // Accepts 1, then 3, 4, 5 or 8, then nine more digits; for example, "+86
            // 138-0000-0000" becomes 13800000000. Anything else returns null.
            if (num != null && num.matches("1[3458][0-9]{9}")) {
                return Long.parseLong(num);
            }
        }
        return null;
    }

    /**
     * Each range is half-open on the full 11-digit value; for example, 13400000000 matches but
     * 13399999999 does not. Later checks are skipped once a range matches.
     */
    public static boolean isMobilePrefix(long number) {
        boolean rs = false;
        if (!rs) {
            rs |= number >= 13400000000L && number < 14000000000L;
        }
        if (!rs) {
            rs |= number >= 15000000000L && number < 15300000000L;
        }
        if (!rs) {
            rs |= number >= 15700000000L && number < 16000000000L;
        }
        if (!rs) {
            rs |= number >= 18700000000L && number < 18900000000L;
        }
        if (!rs) {
            rs |= number >= 18200000000L && number < 18400000000L;
        }
        if (!rs) {
            rs |= number >= 14700000000L && number < 14800000000L;
        }

        return rs;
    }

    public static String normalizeMobileNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Removes +86 wherever it appears, along with letters, whitespace and the listed symbols.
        String output = number.replaceAll("\\+86|[\\\\+-/\\.a-zA-Z@\\*\\$\\(\\)!#=&%;:~'\\[\\]\\{\\}\\|]|\\s", "");
        // Longer results keep their last 11 characters; for example, "008613800000000" becomes
        // "13800000000".
        if (output != null && output.length() > 11) {
            return output.substring(output.length() - 11, output.length());
        }

        return output;
    }

    public static boolean matchesMobilePattern(long number) {
        Pattern pattern = Pattern.compile("1[3458][0-9]{9}");
        return pattern.matcher(String.valueOf(number)).find();
    }

	/**
	 * Returns 0 when the normalized text is null or not a parsable long, because parseLong then
	 * throws.
	 */
	public static long parseMobileNumberOrZero(String packageId) {
		long id = 0;
		String num = normalizeMobileNumber(packageId);
		try{
			id = Long.parseLong(num);
		}catch(Exception e){
			
		}
		return id;
	}
}
