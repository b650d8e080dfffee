/*
 * Stores workouts locally in one SQLite table that holds each workout's id, an integer sync status
 * and the workout's encoded JSON. Ids can be looked up by status to find work for deleting,
 * uploading and downloading. Every method opens the database and closes it before returning, so no
 * connection is held between calls. insert and update catch and print encoding and database
 * errors, while delete, setStatus and getIds let them propagate to the caller.
 */
package com.brirevia.dataManagement.dataManagers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevia.app.AppConstants;
import com.brirevia.domain.TrainingMetaData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the workouts in one local SQLite table: the workout id, its sync status
 * (AppConstants.TrainingDataStatus) and the metadata's JSON.
 */
public class TrainingDataManager {

    private static final String DATABASE_NAME = "trainings.db";
    private static final String TABLE = "workouts";
    private static final String ID = "id";
    private static final String STATUS = "status";
    private static final String DATA = "data";
    /**
     * Selects one row by id; the id is passed as a bound string argument, not pasted into the SQL.
     */
    private static final String WHERE_ID = ID + " = ?";

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // CREATE TABLE IF NOT EXISTS runs on every open, so the first call on a new database
        // creates the table and later calls leave it as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + ID + " INTEGER PRIMARY KEY, " + STATUS
                + " INTEGER NOT NULL, " + DATA + " TEXT NOT NULL)");
        return db;
    }

    private static ContentValues values(TrainingMetaData metaData, int status) throws Exception {
        ContentValues values = new ContentValues();
        // The workout's uid is the primary key, so insert, update and getMetadata all find rows by
        // it.
        values.put(ID, metaData.getUid());
        values.put(STATUS, status);
        // encode may throw here; the caller's catch then prints the error and skips the write.
        values.put(DATA, metaData.encode().toString());
        return values;
    }

    /**
     * Stores the workout under its uid, replacing a row with the same id.
     */
    public static void insert(Context context, TrainingMetaData metaData, int status) {
        SQLiteDatabase db = open(context);
        try {
            // With CONFLICT_REPLACE, a second insert of the same uid replaces the whole row,
            // status included.
            db.insertWithOnConflict(TABLE, null, values(metaData, status), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public static void update(Context context, TrainingMetaData metaData, int status) {
        SQLiteDatabase db = open(context);
        try {
            // When no row has this uid, update changes nothing and does not insert one.
            db.update(TABLE, values(metaData, status), WHERE_ID, new String[] { String.valueOf(metaData.getUid()) });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public static void delete(Context context, long id) {
        SQLiteDatabase db = open(context);
        // Deleting an id that is not stored affects no rows.
        db.delete(TABLE, WHERE_ID, new String[] { String.valueOf(id) });
        db.close();
    }

    public static void setStatus(Context context, int status, long id) {
        SQLiteDatabase db = open(context);
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        // Only the status column changes; the stored JSON stays as it was.
        db.update(TABLE, values, WHERE_ID, new String[] { String.valueOf(id) });
        db.close();
    }

    /**
     * The stored workout, or null when there is none under that id.
     */
    public static TrainingMetaData getMetadata(Context context, long id) {
        SQLiteDatabase db = open(context);
        Cursor cursor = db.query(TABLE, new String[] { DATA }, WHERE_ID, new String[] { String.valueOf(id) }, null, null, null);
        TrainingMetaData metaData = null;
        try {
            // The id is the primary key, so at most one row can match and only the first is read.
            if (cursor.moveToFirst()) {
                metaData = new TrainingMetaData();
                metaData.decode(new JSONObject(cursor.getString(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A row whose JSON fails to decode is treated as absent, so callers see null just as
            // for a missing id.
            metaData = null;
        } finally {
            cursor.close();
            db.close();
        }
        return metaData;
    }

    public static List<Long> getDeleteIds(Context context) {
        return getIds(context, AppConstants.TrainingDataStatus.eStatusDeleted.getValue());
    }

    public static List<Long> getUploadIds(Context context) {
        return getIds(context, AppConstants.TrainingDataStatus.eStatusIsLocal.getValue());
    }

    public static List<Long> getDownloadIds(Context context) {
        return getIds(context, AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithoutData.getValue());
    }

    private static List<Long> getIds(Context context, int status) {
        SQLiteDatabase db = open(context);
        // Matching ids come back in ascending order; an empty list means no row has this status.
        Cursor cursor = db.query(TABLE, new String[] { ID }, STATUS + " = ?", new String[] { String.valueOf(status) }, null, null, ID);
        List<Long> ids = new ArrayList<Long>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        db.close();
        return ids;
    }
}
