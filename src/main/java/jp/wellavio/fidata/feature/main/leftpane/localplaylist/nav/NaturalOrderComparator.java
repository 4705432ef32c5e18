package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav;

import java.util.Comparator;

/**
 * Compares the string forms of two objects in natural order: runs of digits
 * are compared by numeric value, leading zeros and spaces are skipped.
 */
public class NaturalOrderComparator
implements Comparator {
    static char charOrNul(String str, int p) {
        return p >= str.length() ? (char)'\u0000' : str.charAt(p);
    }

    // The longer digit run is greater; for equal lengths the first differing digit decides.
    int compareDigitRuns(String left, String right) {
        int lp = 0;
        int rp = 0;
        int result = 0;
        while (true) {
            char lc = NaturalOrderComparator.charOrNul(left, lp);
            char rc = NaturalOrderComparator.charOrNul(right, rp);
            if (!Character.isDigit(lc) && !Character.isDigit(rc)) {
                return result;
            }
            if (!Character.isDigit(lc)) {
                return -1;
            }
            if (!Character.isDigit(rc)) {
                return 1;
            }
            if (lc == '\u0000' && rc == '\u0000') {
                return result;
            }
            if (result == 0) {
                result = lc < rc ? -1 : (lc > rc ? 1 : 0);
            }
            ++lp;
            ++rp;
        }
    }

    @Override
    public int compare(Object lho, Object rho) {
        String left = lho.toString();
        String right = rho.toString();
        int lp = 0;
        int rp = 0;
        while (true) {
            char lc = NaturalOrderComparator.charOrNul(left, lp);
            char rc = NaturalOrderComparator.charOrNul(right, rp);
            int lz = 0;
            while (Character.isSpaceChar(lc) || lc == '0') {
                if (lc == '0') {
                    ++lz;
                } else {
                    lz = 0;
                }
                lc = NaturalOrderComparator.charOrNul(left, ++lp);
            }
            int rz = 0;
            while (Character.isSpaceChar(rc) || rc == '0') {
                if (rc == '0') {
                    ++rz;
                } else {
                    rz = 0;
                }
                rc = NaturalOrderComparator.charOrNul(right, ++rp);
            }
            if (Character.isDigit(lc) && Character.isDigit(rc)) {
                int result = this.compareDigitRuns(left.substring(lp), right.substring(rp));
                if (result != 0) {
                    return result;
                }
            }
            if (lc == '\u0000' && rc == '\u0000') {
                return lz - rz;
            }
            if (lc < rc) {
                return -1;
            }
            if (lc > rc) {
                return 1;
            }
            ++lp;
            ++rp;
        }
    }
}
