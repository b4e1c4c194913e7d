/*
 * Checks the record of imported sessions on a Robolectric application context. Rows are stored
 * with a user id, a team id, a device serial and a session stamp. getAlreadyImportedByUserToTeam
 * must return only those stamps from the given device list that were stored for the same user,
 * team and serial. A second test runs the helper's stamps-by-user query straight on the helper's
 * readable database.
 */
package com.nk.gateway.core.linkoperations;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.nk.gateway.data.sessionimport.ImportedSessionOperations;
import com.nk.gateway.data.sessionimport.ImportedSessionsDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The record of imported sessions (ImportedSession.db) that keeps an import from sending a session twice. */
@RunWith(RobolectricTestRunner.class)
public class ImportedSessionOperationsTest {

    @Test
    public void findsOnlyWhatThatUserImportedToThatTeamFromThatDevice() {
        // The helper takes the Robolectric application, so each test gets its database in that
        // test's own application sandbox.
        ImportedSessionOperations record = new ImportedSessionOperations(
                new ImportedSessionsDbHelper(RuntimeEnvironment.getApplication()));
        // Arguments run user id, team id, device serial, stamp; the four rows after the first two
        // each change one key, so each is a near miss.
        record.insert(2002, 501, "SC4711", "July 3 14:05 0");
        record.insert(2002, 501, "SC4711", "July 4 06:30 1");
        record.insert(2002, 502, "SC4711", "August 1 18:45 2");
        record.insert(3003, 501, "SC4711", "August 1 18:45 2");
        record.insert(2002, 501, "SC0815", "August 1 18:45 2");
        List<String> onDevice = Arrays.asList("July 3 14:05 0", "July 4 06:30 1", "August 1 18:45 2",
                "September 9 10:10 3");

        // For user 2002, team 501 and SC4711, the stored stamps are the July 3 and July 4 ones;
        // both are in onDevice, so both come back. The August 1 rows differ in team, user or
        // serial and stay out, and the September 9 stamp was never stored.
        assertEquals(Set.of("July 3 14:05 0", "July 4 06:30 1"),
                record.getAlreadyImportedByUserToTeam(2002, 501, "SC4711", onDevice));
        // Team 502 holds only the August 1 stamp for this user and serial.
        assertEquals(Set.of("August 1 18:45 2"), record.getAlreadyImportedByUserToTeam(2002, 502, "SC4711", onDevice));
        // Team 502 has no rows under SC0815, so the result is empty even though that serial has an
        // August 1 row for team 501.
        assertEquals(Set.of(), record.getAlreadyImportedByUserToTeam(2002, 502, "SC0815", onDevice));
        // With no stamps on the device there is nothing to match, so the result is empty whatever
        // is stored.
        assertEquals(Set.of(), record.getAlreadyImportedByUserToTeam(2002, 501, "SC4711", List.of()));
        record.close();
    }

    @Test
    public void theStampsByUserQueryFindsAStoredStamp() {
        ImportedSessionsDbHelper helper = new ImportedSessionsDbHelper(RuntimeEnvironment.getApplication());
        new ImportedSessionOperations(helper).insert(2002, 501, "SC4711", "July 3 14:05 0");
        // The query's two arguments are the user id and the stamp, both passed as strings; one
        // stored row gives a count of 1.
        try (Cursor stamps = helper.getReadableDatabase().rawQuery(ImportedSessionsDbHelper.QUERY_GET_STAMPS_BY_USER_ID,
                new String[]{"2002", "July 3 14:05 0"})) {
            assertEquals(1, stamps.getCount());
        }
    }
}
