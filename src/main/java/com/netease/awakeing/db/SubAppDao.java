/*
 * Keeps records of sub-apps keyed by name in sub_apps: update URL, build version, mapping regex,
 * version, type, update time and an update state. upsertFromMap and saveSubApp each look the name
 * up, then update the matching row or insert a new one, and updateState does the same for the
 * state alone. getByName, findByMatch and getPending read rows back into SubAppBean objects, by
 * name, by the first regex that finds a match in a given text, or by update_state 0. Every data
 * method except clear catches and prints exceptions, so a failed read yields a bean or list
 * holding whatever was filled in before the failure.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.awakeing.react.beans.SubAppBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 子APP信息表管理
 *
 */

public class SubAppDao {
    private static volatile SubAppDao instance = null;

    private DbHelper dbHelper = DbHelper.getInstance();

    private SubAppDao() {
    }

    public static SubAppDao getInstance() {
        if (instance == null) {
            synchronized (SubAppDao.class) {
                if (instance == null) {
                    instance = new SubAppDao();
                }
            }
        }
        return instance;
    }

    public void createTables(SQLiteDatabase db) {
        createSubAppsTable(db);
    }

    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 database is given the table here; other versions are left unchanged.
        switch (oldVersion) {
            case 1:
                createSubAppsTable(db);
                break;

            default:
                break;
        }
    }

    public void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createSubAppsTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // There is no key or unique constraint; the name lookups in the upsert methods are what
        // keep one row per name. Numbers are DOUBLE because the map path receives them as Double.
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("sub_apps")
                .append("(")
                .append("name")
                .append(" TEXT,")
                .append("updateUrl")
                .append(" TEXT,")
                .append("buildVersion")
                .append(" DOUBLE,")
                .append("mappingRegex")
                .append(" TEXT,")
                .append("version")
                .append(" TEXT,")
                .append("type")
                .append(" DOUBLE,")
                .append("updatedTime")
                .append(" DOUBLE,")
                .append("update_state")
                .append(" INTEGER")
                .append(");");
        db.execSQL(builder.toString());
    }

    /**
     * Gson's LinkedTreeMap holds JSON numbers as Double, hence the casts. A missing numeric key
     * unboxes null and throws NullPointerException, and a value of another type throws
     * ClassCastException; both are caught below and nothing is written.
     */
    public void upsertFromMap(com.google.gson.internal.LinkedTreeMap<String, Object> map, int updateState) {
        try {
            String[] columns = new String[]{"name"};
            String selection = "name=?";
            String itemName = (String) map.get("name");
            String[] selectionArgs = new String[]{itemName};
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor query = readableDatabase.query("sub_apps", columns, selection, selectionArgs, null, null, null);
            ContentValues contentValues = new ContentValues(9);
            contentValues.put("name", itemName);
            contentValues.put("updateUrl", (String) map.get("updateUrl"));
            contentValues.put("buildVersion", ((Double) map.get("buildVersion")).doubleValue());
            contentValues.put("mappingRegex", (String) map.get("mappingRegex"));
            contentValues.put("version", (String) map.get("version"));
            contentValues.put("type", ((Double) map.get("type")).doubleValue());
            contentValues.put("updatedTime", ((Double) map.get("updatedTime")).doubleValue());
            contentValues.put("update_state", updateState);

            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            // A match rewrites every column, update_state included, on all rows with this name; no
            // match inserts one new row.
            if (query != null && query.getCount() > 0) {
                writableDatabase.update("sub_apps", contentValues, selection, selectionArgs);
            } else {
                writableDatabase.insert("sub_apps", null, contentValues);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same look-up-then-write steps as upsertFromMap, with values read from the bean's fields, so
     * no casts are needed.
     */
    public void saveSubApp(SubAppBean subAppBean, int updateState) {
        try {
            String[] columns = new String[]{"name"};
            String selection = "name=?";
            String itemName = subAppBean.name;
            String[] selectionArgs = new String[]{itemName};
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor query = readableDatabase.query("sub_apps", columns, selection, selectionArgs, null, null, null);
            ContentValues contentValues = new ContentValues(9);
            contentValues.put("name", itemName);
            contentValues.put("updateUrl", subAppBean.updateUrl);
            contentValues.put("buildVersion", subAppBean.buildVersion);
            contentValues.put("mappingRegex", subAppBean.mappingRegex);
            contentValues.put("version", subAppBean.version);
            contentValues.put("type", subAppBean.type);
            contentValues.put("updatedTime", subAppBean.updatedTime);
            contentValues.put("update_state", updateState);

            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            if (query != null && query.getCount() > 0) {
                writableDatabase.update("sub_apps", contentValues, selection, selectionArgs);
            } else {
                writableDatabase.insert("sub_apps", null, contentValues);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SubAppBean getByName(String name) {
        // A missing row returns a bean holding only the given name; a failure before that name is
        // assigned returns a bean with no field set by this method.
        SubAppBean subAppBean = new SubAppBean();
        try {
            String[] columns = new String[]{"buildVersion", "mappingRegex", "type",
                    "updatedTime", "updateUrl", "version", "update_state"};
            String selection = "name=?";
            String itemName = name;
            String[] selectionArgs = new String[]{itemName};
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor query = readableDatabase.query("sub_apps", columns, selection, selectionArgs, null, null, null);
            subAppBean.name = itemName;
            // When several rows share the name, only the first is read.
            if (query != null && query.moveToFirst()) {
                subAppBean.buildVersion = query.getDouble(query.getColumnIndex("buildVersion"));
                subAppBean.mappingRegex = query.getString(query.getColumnIndex("mappingRegex"));
                subAppBean.type = query.getDouble(query.getColumnIndex("type"));
                subAppBean.updatedTime = query.getDouble(query.getColumnIndex("updatedTime"));
                subAppBean.updateUrl = query.getString(query.getColumnIndex("updateUrl"));
                subAppBean.version = query.getString(query.getColumnIndex("version"));
                subAppBean.updateState = query.getInt(query.getColumnIndex("update_state"));
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subAppBean;
    }

    /**
     * Rows are tried in scan order and the first whose mappingRegex finds a match anywhere in text
     * wins; find rather than a whole-string match means pattern abc matches xxabcxx. With no match
     * the bean comes back with no field set here.
     */
    public SubAppBean findByMatch(String text) {
        SubAppBean subAppBean = new SubAppBean();
        Cursor query = null;
        try {
            String[] columns = new String[]{"name", "buildVersion", "mappingRegex", "type",
                    "updatedTime", "updateUrl", "version", "update_state"};
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            query = readableDatabase.query("sub_apps", columns, null, null, null, null, null);
            int columnIndex = query.getColumnIndex("mappingRegex");
            if (query != null && query.moveToFirst()) {
                do {
                    String regEx = query.getString(columnIndex);
                    // In a do-while, continue jumps to the moveToNext test, so a row with no regex
                    // is skipped rather than ending the scan.
                    if (regEx == null) {
                        continue;
                    }
                    // A regex that fails to compile throws PatternSyntaxException, which the catch
                    // below takes, ending the scan with nothing filled in.
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(text);
                    boolean b = matcher.find();
                    if (b) {
                        subAppBean.name = query.getString(query.getColumnIndex("name"));
                        subAppBean.buildVersion = query.getDouble(query.getColumnIndex("buildVersion"));
                        subAppBean.mappingRegex = query.getString(query.getColumnIndex("mappingRegex"));
                        subAppBean.type = query.getDouble(query.getColumnIndex("type"));
                        subAppBean.updatedTime = query.getDouble(query.getColumnIndex("updatedTime"));
                        subAppBean.updateUrl = query.getString(query.getColumnIndex("updateUrl"));
                        subAppBean.version = query.getString(query.getColumnIndex("version"));
                        subAppBean.updateState = query.getInt(query.getColumnIndex("update_state"));
                        break;
                    }
                } while (query.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return subAppBean;
    }

    public List<SubAppBean> getPending() {
        List<SubAppBean> subAppBeans = new ArrayList<>();
        try {
            String[] columns = new String[]{"name", "buildVersion", "mappingRegex", "type",
                    "updatedTime", "updateUrl", "version", "update_state"};
            // Only rows whose update_state is 0 are returned; a null state does not equal 0, so
            // such rows are left out.
            String selection = "update_state= 0 ";
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor query = readableDatabase.query("sub_apps", columns, selection, null, null, null, null);
            // Indexes are looked up once, since they stay fixed for this cursor.
            int indexName = query.getColumnIndex("name");
            int indexBuildVersion = query.getColumnIndex("buildVersion");
            int indexMappingRegex = query.getColumnIndex("mappingRegex");
            int indexType = query.getColumnIndex("type");
            int indexUpdatedTime = query.getColumnIndex("updatedTime");
            int indexUpdateUrl = query.getColumnIndex("updateUrl");
            int indexVersion = query.getColumnIndex("version");
            int indexUpdateState = query.getColumnIndex("update_state");

            if (query != null && query.moveToFirst()) {
                do {
                    SubAppBean subAppBean = new SubAppBean();
                    subAppBean.name = query.getString(indexName);
                    subAppBean.buildVersion = query.getDouble(indexBuildVersion);
                    subAppBean.mappingRegex = query.getString(indexMappingRegex);
                    subAppBean.type = query.getDouble(indexType);
                    subAppBean.updatedTime = query.getDouble(indexUpdatedTime);
                    subAppBean.updateUrl = query.getString(indexUpdateUrl);
                    subAppBean.version = query.getString(indexVersion);
                    subAppBean.updateState = query.getInt(indexUpdateState);
                    subAppBeans.add(subAppBean);
                } while (query.moveToNext());
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure part way through returns the beans added before it.
        return subAppBeans;
    }

    /**
     * An existing name has only update_state changed, leaving its other columns alone. An unknown
     * name gets a new row with just name and state, so its other columns stay null until an upsert
     * fills them.
     */
    public void updateState(String subWidgetName, int updateState) {
        try {
            String[] columns = new String[]{"name"};
            String selection = "name=?";
            String[] selectionArgs = new String[]{subWidgetName};
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor query = readableDatabase.query("sub_apps", columns, selection, selectionArgs, null, null, null);
            if (query != null && query.getCount() > 0) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put("update_state", updateState);
                dbHelper.getWritableDatabase().update("sub_apps", contentValues, selection, new String[]{subWidgetName});
            } else {
                ContentValues contentValues = new ContentValues(2);
                contentValues.put("name", subWidgetName);
                contentValues.put("update_state", updateState);
                dbHelper.getWritableDatabase().insert("sub_apps", null, contentValues);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row. Unlike the other data methods it catches nothing, so a database error
     * reaches the caller.
     */
    public void clear() {
        dbHelper.getWritableDatabase().delete("sub_apps", null, null);
    }
}
