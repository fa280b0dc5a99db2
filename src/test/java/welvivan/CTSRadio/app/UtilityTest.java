/*
 * Checks Utility's date helpers on dates built around today. validateBetweenDates must accept a
 * range that holds today, given as plain dates or with times, and must reject a range wholly after
 * or before today or one with an empty start. getDifferenceBetweenTimes must be negative for a
 * time already past or an empty one, and at least three days for getBeforeAfterTimeWithNow("DAY",
 * 3).
 */
package welvivan.CTSRadio.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

// The date rules that banner validity and the lock-screen service's expiry rest on
public class UtilityTest {
    private final Utility utility = new Utility();
    private final String today = LocalDate.now().toString();

    @Test
    public void aBannerIsValidFromItsStartDayThroughItsEndDay() {
        assertTrue(utility.validateBetweenDates(today, today));
        assertTrue(utility.validateBetweenDates(LocalDate.now().minusDays(1) + " 00:00:00", LocalDate.now().plusDays(1) + " 00:00:00"));
        assertFalse(utility.validateBetweenDates(LocalDate.now().plusDays(1).toString(), "2099-12-31"));
        assertFalse(utility.validateBetweenDates("2020-01-01", LocalDate.now().minusDays(1).toString()));
        assertFalse(utility.validateBetweenDates("", today));
    }

    @Test
    public void theExpiryIsPastOnlyOnceItsTimeHasCome() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String now = utility.getNowTime();
        // The first argument stays empty in every call; a time five seconds ago must come out
        // negative, so a negative result means the third time lies before now.
        assertTrue(utility.getDifferenceBetweenTimes("", now, LocalDateTime.now().minusSeconds(5).format(format)) < 0);
        // Three days is 3 × 24 × 3600 × 1000 = 259,200,000, so the difference is counted in
        // milliseconds.
        assertTrue(utility.getDifferenceBetweenTimes("", now, utility.getBeforeAfterTimeWithNow("DAY", 3)) >= 3 * 24 * 3600 * 1000L);
        // An empty end time must count as already past.
        assertTrue(utility.getDifferenceBetweenTimes("", now, "") < 0);
    }
}
