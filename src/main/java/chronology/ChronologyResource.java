/*
 * Formats year, month, day, hour, minute and second values as display strings, using a locale and
 * resource bundle that are each looked up once and cached in static fields. getResourceBundle
 * fills both caches, because it calls getLocale first. The formatting methods read the two fields
 * directly instead of calling the getters, so getResourceBundle must run before any of them that
 * uses the locale or bundle. Otherwise they throw NullPointerException. English locales get month
 * abbreviations and a space before unit words; other languages have the unit text appended
 * directly after the number.
 */
package chronology;

import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

public class ChronologyResource {
    /**
     * Both caches start null and are set on first use. They then keep their values for the life of
     * the class, so later changes to the default locale are not picked up.
     */
    private static Locale m_locale = null;
    private static ResourceBundle m_resource_bundle = null;

    public static Locale getLocale() {
        // Locale.getDefault is read only on the first call; the country code is printed to
        // standard output at that point.
        if (m_locale == null) {
            m_locale = Locale.getDefault();
            System.out.println("m_locale " + m_locale.getCountry());
            if (m_locale == null) {
                m_locale = Locale.ENGLISH;
            }
        }
        return m_locale;
    }

    public static ResourceBundle getResourceBundle() {
        if (m_resource_bundle == null) {
            // Looks up the bundle named "res.property.resource" for the cached locale. The first
            // call also sets m_locale through getLocale.
            m_resource_bundle = ResourceBundle.getBundle("res.property.resource", getLocale());
        }
        return m_resource_bundle;
    }
    
    public static String getYearString(int year) {
        return Integer.toString(year);
    }

    /**
     * The month is 1-based. Calendar.JANUARY is 0, so the case labelled JANUARY+1 matches 1. Under
     * an English locale, 3 becomes the bundle's "Mar" text. Values outside 1 to 12, and every
     * value under other languages, fall back to the plain number, e.g. "13".
     */
    public static String getMonthString(int month) {
        String result = Integer.toString(month);
        if (m_locale.getLanguage().equals("en")) {
            switch (month) {
                case Calendar.JANUARY+1:
                    result = m_resource_bundle.getString("Jan");
                    break;
                case Calendar.FEBRUARY+1:
                    result = m_resource_bundle.getString("Feb");
                    break;
                case Calendar.MARCH+1:
                    result = m_resource_bundle.getString("Mar");
                    break;
                case Calendar.APRIL+1:
                    result = m_resource_bundle.getString("Apr");
                    break;
                case Calendar.MAY+1:
                    result = m_resource_bundle.getString("May");
                    break;
                case Calendar.JUNE+1:
                    result = m_resource_bundle.getString("Jun");
                    break;
                case Calendar.JULY+1:
                    result = m_resource_bundle.getString("Jul");
                    break;
                case Calendar.AUGUST+1:
                    result = m_resource_bundle.getString("Aug");
                    break;
                case Calendar.SEPTEMBER+1:
                    result = m_resource_bundle.getString("Sep");
                    break;
                case Calendar.OCTOBER+1:
                    result = m_resource_bundle.getString("Oct");
                    break;
                case Calendar.NOVEMBER+1:
                    result = m_resource_bundle.getString("Nov");
                    break;
                case Calendar.DECEMBER+1:
                    result = m_resource_bundle.getString("Dec");
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static String getDayString(int day) {
        return Integer.toString(day);
    }

    public static String getHourString(int hour) {
        return Integer.toString(hour);
    }

    public static String getMinuteString(int minute) {
        return Integer.toString(minute);
    }

    public static String getSecondString(int second) {
        return Integer.toString(second);
    }

    /**
     * English years get no unit, so 5 becomes "5". Other languages append the bundle's "Year" text
     * with no space.
     */
    public static String getYearWithUnitString(int year) {
        String result = null;
        if (m_locale.getLanguage().equals("en")) {
            result = getYearString(year);
        } else {
            result = getYearString(year) + m_resource_bundle.getString("Year");
        }
        return result;
    }

    /**
     * Unlike getMonthString, the lookup happens for every locale, and a month outside 1 to 12,
     * such as 0, returns null instead of a number.
     */
    public static String getMonthWithUnitString(int month) {
        String result = null;
        switch (month) {
            case Calendar.JANUARY+1:
                result = m_resource_bundle.getString("Jan");
                break;
            case Calendar.FEBRUARY+1:
                result = m_resource_bundle.getString("Feb");
                break;
            case Calendar.MARCH+1:
                result = m_resource_bundle.getString("Mar");
                break;
            case Calendar.APRIL+1:
                result = m_resource_bundle.getString("Apr");
                break;
            case Calendar.MAY+1:
                result = m_resource_bundle.getString("May");
                break;
            case Calendar.JUNE+1:
                result = m_resource_bundle.getString("Jun");
                break;
            case Calendar.JULY+1:
                result = m_resource_bundle.getString("Jul");
                break;
            case Calendar.AUGUST+1:
                result = m_resource_bundle.getString("Aug");
                break;
            case Calendar.SEPTEMBER+1:
                result = m_resource_bundle.getString("Sep");
                break;
            case Calendar.OCTOBER+1:
                result = m_resource_bundle.getString("Oct");
                break;
            case Calendar.NOVEMBER+1:
                result = m_resource_bundle.getString("Nov");
                break;
            case Calendar.DECEMBER+1:
                result = m_resource_bundle.getString("Dec");
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * For English a space separates number and unit, so 7 becomes "7 " followed by the "Day" text.
     * Other languages join them with no space. The hour, minute and second methods below follow
     * the same pattern with their own keys.
     */
    public static String getDayWithUnitString(int day) {
        String result = null;
        if (m_locale.getLanguage().equals("en")) {
            result = getDayString(day) + " " + m_resource_bundle.getString("Day");
        } else {
            result = getDayString(day) + m_resource_bundle.getString("Day");
        }
        return result;
    }

    public static String getHourWithUnitString(int hour) {
        String result = null;
        if (m_locale.getLanguage().equals("en")) {
            result = getHourString(hour) + " "+ m_resource_bundle.getString("Hour");
        } else {
            result = getHourString(hour) + m_resource_bundle.getString("Hour");
        }
        return result;
    }

    public static String getMinuteWithUnitString(int minute) {
        String result = null;
        if (m_locale.getLanguage().equals("en")) {
            result = getMinuteString(minute) + " "+ m_resource_bundle.getString("Minute");
        } else {
            result = getMinuteString(minute) + m_resource_bundle.getString("Minute");
        }
        return result;
    }

    public static String getSecondWithUnitString(int second) {
        String result = null;
        if (m_locale.getLanguage().equals("en")) {
            result = getSecondString(second) + " "+ m_resource_bundle.getString("Second");
        } else {
            result = getSecondString(second) + m_resource_bundle.getString("Second");
        }
        return result;
    }
}
