/*
 * Rebuilds an existing SQLite table so its columns match the current ORMLite mapping of an entity
 * class, while keeping the stored rows. migrateTable resolves the table name with getTableName,
 * then, inside one transaction, renames the table, recreates it from the class, copies the columns
 * the two versions share (found by getColumnNames) and drops the renamed copy. A failure at any
 * step leaves the transaction unmarked, so endTransaction rolls the whole rebuild back.
 */
package com.tortatix.dfga.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.misc.JavaxPersistenceImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.util.Arrays;

public class DbMigrator {

    /**
     * The name comes from a non-empty DatabaseTable tableName, else from the javax persistence
     * entity name, else from the lower-cased simple class name; for example, an unannotated class
     * DeviceInfo maps to deviceinfo.
     */
    private static <T extends Object> String getTableName(final Class<T> clazz) {
        DatabaseTable databaseTable = clazz.getAnnotation(DatabaseTable.class);
        String tableName;

        if ((databaseTable != null) && (databaseTable.tableName() != null)
                && (databaseTable.tableName().length() > 0)) {
            tableName = databaseTable.tableName();
        } else {
            tableName = new JavaxPersistenceImpl().getEntityName(clazz);
            if (tableName == null) {
                tableName = clazz.getSimpleName().toLowerCase();
            }
        }
        return tableName;
    }

    /**
     * 数据库表的增删改操作方式
     */
    public enum MigrationOperation {
        /**
         * ADD means the new mapping has the old columns plus more, so the old table's column list
         * is the shared set to copy.
         */
        ADD,
        /**
         * DELETE means the new mapping drops columns, so only the new table's column list is
         * copied.
         */
        DELETE
    }


    /**
     * 更新数据库表的结构 ，对数据库中的旧的表增加或删除列，但不修改其他内容
     */
    public static <T extends Object> void migrateTable(final SQLiteDatabase db, final ConnectionSource cs,
            final Class<T> tableClass, final MigrationOperation operation) {

        String oldTableName = getTableName(tableClass);
        db.beginTransaction();

        try {
            //1 将旧的表的数据重命名，加上temp后缀
            final String tempTableName = (oldTableName + "_temp");
            final String alterTempTableSql = "ALTER TABLE " + oldTableName + " RENAME TO "
                    + tempTableName;
            // Renaming first frees the original name for the new table; with table name
            // deviceinfo, the rows move to deviceinfo_temp.
            db.execSQL(alterTempTableSql);

            //2 拿到当前最新版本的数据库表创建语句，新创建表
            try {
                // Only the first generated statement is run; if that fails, ORMLite creates the
                // table itself.
                String createTableStatement = TableUtils.getCreateTableStatements(cs, tableClass).get(0);
                db.execSQL(createTableStatement);
            } catch (Exception e) {
                e.printStackTrace();
                TableUtils.createTable(cs, tableClass);
            }

            //3 取出两个表的公共列，然后导入数据库
            String[] commonColumns = null;
            if (operation == MigrationOperation.ADD) {
                commonColumns = getColumnNames(db, tempTableName);
            } else if (operation == MigrationOperation.DELETE) {
                commonColumns = getColumnNames(db, oldTableName);
            } else {
                // Reached only with a null operation; the outer catch turns it into a rollback.
                throw new IllegalArgumentException("OPERATION_TYPE error");
            }

            // Arrays.toString gives text such as [id, name, time], and dropping the brackets
            // leaves id, name, time, which serves as both the insert list and the select list.
            final String commonColumnsString = Arrays.toString(commonColumns).
                    replace("[", "").
                    replace("]", "");

            final String insertIntoSql = "INSERT INTO " + oldTableName
                    + " (" + commonColumnsString + ") "
                    + " SELECT " + commonColumnsString + " FROM " + tempTableName;


            db.execSQL(insertIntoSql);

            //4 删除temp表
            final String dropTempTableSql = "DROP TABLE IF EXISTS " + tempTableName;
            db.execSQL(dropTempTableSql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unless setTransactionSuccessful was reached, this also rolls back the rename and the
            // new table.
            db.endTransaction();
        }
    }

    private static String[] getColumnNames(SQLiteDatabase db, String tableName) {

        Cursor cursor = null;
        String[] columnNames = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("name");
                if (columnIndex == -1) return null;

                int i = 0;
                columnNames = new String[cursor.getCount()];
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    columnNames[i] = cursor.getString(columnIndex);
                    i++;
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return columnNames;
    }

}
