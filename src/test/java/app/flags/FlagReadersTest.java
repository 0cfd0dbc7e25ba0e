/*
 * Checks the typed flag readers over SharedPreferences, and the mapping between Priority and
 * integers. A reader must return the stored value when the key holds its own type, and its default
 * when the key is absent or holds another type.
 */
package app.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.Priority;
import app.priority.PriorityMapping;

@RunWith(RobolectricTestRunner.class)
public class FlagReadersTest {

    @Test
    public void flagsAreReadWithTheDefaultForAMissingKeyOrAnotherType() throws Exception {
        SharedPreferences flags = PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the reads below see every value.
        flags.edit().putBoolean("on", true).putInt("count", 7).putLong("since", 8L).putString("name", "flag").commit();

        assertEquals(true, BooleanFlagReader.getBoolean(flags, "on", false));
        assertEquals(Integer.valueOf(7), IntegerFlagReader.getInteger(flags, "count", 1));
        assertEquals(Long.valueOf(8L), LongFlagReader.getLong(flags, "since", 2L));
        assertEquals("flag", StringFlagReader.getString(flags, "name", "none"));

        assertEquals(false, BooleanFlagReader.getBoolean(flags, "missing", false));
        // "name" holds a String, so reading it as an integer gives the default 1 rather than an
        // exception.
        assertEquals(Integer.valueOf(1), IntegerFlagReader.getInteger(flags, "name", 1));
        assertEquals(Long.valueOf(2L), LongFlagReader.getLong(flags, "on", 2L));
        assertEquals("none", StringFlagReader.getString(flags, "count", "none"));
    }

    @Test
    public void priorityMapsBothWaysAndRefusesAnUnknownValue() {
        for (Priority priority : Priority.values()) {
            // Converting each constant there and back must return the same instance, so no two
            // priorities share a value.
            assertSame(priority, PriorityMapping.toPriority(PriorityMapping.toValue(priority)));
        }
        // HIGHEST maps to 2 and 3 is rejected; both are fixed points that other code may rely on.
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
        assertThrows(IllegalArgumentException.class, () -> PriorityMapping.toPriority(3));
    }
}
