/*
 * Checks that TrainingDataManager sorts stored trainings by status into upload, delete and
 * download id lists. It also checks that setStatus, a second insert of the same uid and update
 * move records between those lists.
 */
package com.brirevia.dataManagement.dataManagers;

import static com.brirevia.app.AppConstants.TrainingDataStatus.*;
import static com.brirevia.dataManagement.dataManagers.TrainingDataManager.*;
import static org.junit.Assert.*;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppConstants.TrainingDataStatus;
import com.brirevia.domain.TrainingMetaData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class TrainingDataManagerTest extends AppTestCase {

    private TrainingMetaData put(int uid, TrainingDataStatus s) {
        TrainingMetaData m = new TrainingMetaData();
        // The uid is also stored as the distance, so a read can tell the records apart.
        m.setUid(uid);
        m.setDistance(uid);
        insert(app, m, s.getValue());
        return m;
    }

    private static Set<Long> set(List<Long> ids) {
        return new HashSet<>(ids);
    }

    @Test
    public void statusLists() {
        put(3, eStatusIsLocal);
        put(1, eStatusIsLocal);
        put(2, eStatusDeleted);
        put(4, eStatusOnServerAndLocalWithoutData);
        // The ids are compared as sets, because the order of the lists is not asserted.
        assertEquals(Set.of(1L, 3L), set(getUploadIds(app)));
        assertEquals(Set.of(2L), set(getDeleteIds(app)));
        assertEquals(Set.of(4L), set(getDownloadIds(app)));
        setStatus(app, eStatusDeleted.getValue(), 3);
        // Inserting uid 1 again with a download status moves it out of the uploads, so an insert
        // replaces the record that has that uid.
        put(1, eStatusOnServerAndLocalWithoutData);
        TrainingMetaData m = put(6, eStatusDeleted);
        m.setDistance(9);
        // update writes both the new status, which takes 6 out of the delete list, and the changed
        // distance, which getMetadata reads back.
        update(app, m, eStatusOnServerAndLocalWithData.getValue());
        assertEquals(Set.of(2L, 3L), set(getDeleteIds(app)));
        assertEquals(Set.of(), set(getUploadIds(app)));
        assertEquals(Set.of(1L, 4L), set(getDownloadIds(app)));
        assertEquals(9, getMetadata(app, 6).getDistance(), 0);
    }
}
