/*
 * Turns a date chosen in the picker into the person screen's birthday state: the age, the stored
 * year, month and day, the shown date text and its tag, the constellation name and its one-based
 * index. Everything is written straight into fields of the PersonBasicInfoActivity reached through
 * the parent BirthdayClickListener, so the next picker opens on the last chosen date. Two switches
 * map month and day through the same cutoffs, one picking a name and the other an index string.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.dialog.IndexCallback;

final class BirthdayPickedListener implements IndexCallback
{
    final BirthdayClickListener parent;

    BirthdayPickedListener(final BirthdayClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onDateSet(int year, int month, int day)
    {
        // The picker's month is zero-based. Age and the stored birthdayMonth both use month + 1.
        parent.activity.birthdayYear = AgeCalculator.calculateAge(year, month + 1, day);
        // birthdayYear receives the computed age, not the year; the year itself goes into
        // birthdayYearValue.
        parent.activity.birthdayYearValue = year;
        parent.activity.birthdayMonth = month + 1;
        parent.activity.birthdayDay = day;
        final String dateString =
                new StringBuilder().append(year).append("-").append(PersonBasicInfoActivity.formatBirthday(month + 1, day))
                        .toString();
        parent.activity.birthdayView.setText(dateString);
        // The tag holds the same date text with every dash removed, so the view carries a second
        // form of the date beside what it shows.
        parent.activity.birthdayView.setTag(dateString.replace("-", ""));
        final int realMonth = month + 1;

        // 根据月日计算星座
        final String[] constellations =
                new String[] { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座",
                        "水瓶座", "双鱼座" };
        String constellation = "";
        // Each month splits at one cutoff day: days before it take the sign that began in the
        // previous month, and the rest take the next sign. For example, month 2 from the picker
        // with day 25 gives realMonth 3; 25 is not below 21, so constellations[0] is chosen.
        switch (realMonth)
        {
            case 1:
                constellation = day < 20 ? constellations[9] : constellations[10];
                break;
            case 2:
                constellation = day < 19 ? constellations[10] : constellations[11];
                break;
            case 3:
                constellation = day < 21 ? constellations[11] : constellations[0];
                break;
            case 4:
                constellation = day < 20 ? constellations[0] : constellations[1];
                break;
            case 5:
                constellation = day < 21 ? constellations[1] : constellations[2];
                break;
            case 6:
                constellation = day < 22 ? constellations[2] : constellations[3];
                break;
            case 7:
                constellation = day < 23 ? constellations[3] : constellations[4];
                break;
            case 8:
                constellation = day < 23 ? constellations[4] : constellations[5];
                break;
            case 9:
                constellation = day < 23 ? constellations[5] : constellations[6];
                break;
            case 10:
                constellation = day < 24 ? constellations[6] : constellations[7];
                break;
            case 11:
                constellation = day < 22 ? constellations[7] : constellations[8];
                break;
            case 12:
                constellation = day < 22 ? constellations[8] : constellations[9];
                break;
            // A month outside 1 to 12 leaves the name empty.
            default:
                break;
        }
        parent.activity.constellationView.setText(constellation);

        // 星座序号，从1开始
        final String[] constellationIndexes =
                new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
        String constellationIndex = "";
        // This switch has to keep the same cutoffs as the one above, because it picks by the same
        // array positions and each index string is its position plus one. For example, realMonth 1
        // with day 10 is below 20, so position 9 gives "10".
        switch (realMonth)
        {
            case 1:
                constellationIndex = day < 20 ? constellationIndexes[9] : constellationIndexes[10];
                break;
            case 2:
                constellationIndex = day < 19 ? constellationIndexes[10] : constellationIndexes[11];
                break;
            case 3:
                constellationIndex = day < 21 ? constellationIndexes[11] : constellationIndexes[0];
                break;
            case 4:
                constellationIndex = day < 20 ? constellationIndexes[0] : constellationIndexes[1];
                break;
            case 5:
                constellationIndex = day < 21 ? constellationIndexes[1] : constellationIndexes[2];
                break;
            case 6:
                constellationIndex = day < 22 ? constellationIndexes[2] : constellationIndexes[3];
                break;
            case 7:
                constellationIndex = day < 23 ? constellationIndexes[3] : constellationIndexes[4];
                break;
            case 8:
                constellationIndex = day < 23 ? constellationIndexes[4] : constellationIndexes[5];
                break;
            case 9:
                constellationIndex = day < 23 ? constellationIndexes[5] : constellationIndexes[6];
                break;
            case 10:
                constellationIndex = day < 24 ? constellationIndexes[6] : constellationIndexes[7];
                break;
            case 11:
                constellationIndex = day < 22 ? constellationIndexes[7] : constellationIndexes[8];
                break;
            case 12:
                constellationIndex = day < 22 ? constellationIndexes[8] : constellationIndexes[9];
                break;
            default:
                break;
        }
        // zodiacIndex stores the result as an int from 1 to 12.
        parent.activity.zodiacIndex = Integer.parseInt(constellationIndex);
    }
}
