package com.brirevia.dataManagement.dataManagers;

import static com.brirevia.app.AppConstants.TrainingDataStatus.*;
import static com.brirevia.dataManagement.dataManagers.TrainingDataManager.*;
import static org.junit.Assert.*;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppConstants.TrainingDataStatus;
import com.brirevia.connectionPacks.DeleteWorkoutPack;
import com.brirevia.connectionPacks.SaveWorkoutPack;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TrainingDataManagerTest extends AppTestCase {

    private TrainingMetaData put(int uid, TrainingDataStatus s) {
        TrainingMetaData m = new TrainingMetaData();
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
        assertEquals(Set.of(1L, 3L), set(getUploadIds(app)));
        assertEquals(Set.of(2L), set(getDeleteIds(app)));
        assertEquals(Set.of(4L), set(getDownloadIds(app)));
        setStatus(app, eStatusDeleted.getValue(), 3);
        put(1, eStatusOnServerAndLocalWithoutData);
        TrainingMetaData m = put(6, eStatusDeleted);
        m.setDistance(9);
        update(app, m, eStatusOnServerAndLocalWithData.getValue());
        assertEquals(Set.of(2L, 3L), set(getDeleteIds(app)));
        assertEquals(Set.of(), set(getUploadIds(app)));
        assertEquals(Set.of(1L, 4L), set(getDownloadIds(app)));
        assertEquals(9, getMetadata(app, 6).getDistance(), 0);
    }

    @Test
    public void uploadMovesRowToServerIdAndDeleteDropsIt() {
        put(7, eStatusIsLocal);
        SaveWorkoutPack p = new SaveWorkoutPack();
        p.setMetadata(getMetadata(app, 7));
        ReflectionHelpers.setField(p, "id", 900L);
        NetworkService.getInstance().didReciveData(p);
        assertNull(getMetadata(app, 7));
        assertEquals(Set.of(), set(getUploadIds(app)));
        TrainingMetaData m = getMetadata(app, 900);
        assertEquals(900, m.getUid());
        assertEquals(7, m.getDistance(), 0);
        DeleteWorkoutPack d = new DeleteWorkoutPack();
        d.setId(900);
        NetworkService.getInstance().didReciveData(d);
        assertNull(getMetadata(app, 900));
    }
}
