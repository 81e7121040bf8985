/*
 * Maps Basebean objects to the SQLite table BASEBEAN for greenDAO: one INTEGER autoincrement key
 * column plus sixteen TEXT columns. The Properties list, the CREATE TABLE text, both bind methods
 * and both read methods share one column order. In that order, property ordinal k is cursor column
 * offset+k and statement parameter k+1, so changing one place requires changing all of them.
 * Writes go through bindValues, an insert hands the new row id back through updateKeyAfterInsert,
 * and reads build or refill entities through readEntity. DaoSession constructs it and supplies the
 * config.
 */
package com.velnerio.projectframework.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velnerio.projectframework.ui.base.Basebean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BASEBEAN".
 */
public class BasebeanDao extends AbstractDao<Basebean, Long> {

    /**
     * The table name is also written out literally in createTable and dropTable, so all three must
     * agree.
     */
    public static final String TABLENAME = "BASEBEAN";

    /**
     * Properties of entity Basebean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true); every other property is a nullable
         * String column. The ordinal is the column index the cursor readers below use.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Arg1 = new Property(1, String.class, "arg1", false, "ARG1");
        public final static Property Arg2 = new Property(2, String.class, "arg2", false, "ARG2");
        public final static Property Arg3 = new Property(3, String.class, "arg3", false, "ARG3");
        public final static Property Arg4 = new Property(4, String.class, "arg4", false, "ARG4");
        public final static Property Arg5 = new Property(5, String.class, "arg5", false, "ARG5");
        public final static Property Arg6 = new Property(6, String.class, "arg6", false, "ARG6");
        public final static Property Arg7 = new Property(7, String.class, "arg7", false, "ARG7");
        public final static Property Arg8 = new Property(8, String.class, "arg8", false, "ARG8");
        public final static Property Arg9 = new Property(9, String.class, "arg9", false, "ARG9");
        public final static Property Arg10 = new Property(10, String.class, "arg10", false, "ARG10");
        public final static Property Arg11 = new Property(11, String.class, "arg11", false, "ARG11");
        public final static Property Arg12 = new Property(12, String.class, "arg12", false, "ARG12");
        public final static Property Arg13 = new Property(13, String.class, "arg13", false, "ARG13");
        public final static Property Arg14 = new Property(14, String.class, "arg14", false, "ARG14");
        public final static Property Arg15 = new Property(15, String.class, "arg15", false, "ARG15");
        /**
         * Ordinal 16 is the last column; a new property would take ordinal 17 and need matching
         * entries in createTable, both bindValues methods and both readEntity methods.
         */
        public final static Property Yingyezhuangtai = new Property(16, String.class, "yingyezhuangtai", false, "YINGYEZHUANGTAI");
    }


    public BasebeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor DaoSession uses; it passes itself so this DAO is attached to that session.
     */
    public BasebeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite picks a fresh _id whenever an insert leaves _id NULL, and it
        // never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"BASEBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ARG1\" TEXT," + // 1: arg1
                "\"ARG2\" TEXT," + // 2: arg2
                "\"ARG3\" TEXT," + // 3: arg3
                "\"ARG4\" TEXT," + // 4: arg4
                "\"ARG5\" TEXT," + // 5: arg5
                "\"ARG6\" TEXT," + // 6: arg6
                "\"ARG7\" TEXT," + // 7: arg7
                "\"ARG8\" TEXT," + // 8: arg8
                "\"ARG9\" TEXT," + // 9: arg9
                "\"ARG10\" TEXT," + // 10: arg10
                "\"ARG11\" TEXT," + // 11: arg11
                "\"ARG12\" TEXT," + // 12: arg12
                "\"ARG13\" TEXT," + // 13: arg13
                "\"ARG14\" TEXT," + // 14: arg14
                "\"ARG15\" TEXT," + // 15: arg15
                "\"YINGYEZHUANGTAI\" TEXT);"); // 16: yingyezhuangtai
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails when the table is missing; with true it succeeds
        // silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASEBEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Basebean entity) {
        // greenDAO reuses compiled statements, so old parameters are cleared first; otherwise a
        // null field here would keep the previous entity's value instead of writing NULL.
        stmt.clearBindings();

        // A null _id is left unbound and so is inserted as NULL, letting SQLite assign the key; a
        // set _id is written as given.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String arg1 = entity.getArg1();
        if (arg1 != null) {
            // Parameter indexes are 1-based and one more than the property ordinal: arg1 has
            // ordinal 1 and binds at 2.
            stmt.bindString(2, arg1);
        }

        String arg2 = entity.getArg2();
        if (arg2 != null) {
            stmt.bindString(3, arg2);
        }

        String arg3 = entity.getArg3();
        if (arg3 != null) {
            stmt.bindString(4, arg3);
        }

        String arg4 = entity.getArg4();
        if (arg4 != null) {
            stmt.bindString(5, arg4);
        }

        String arg5 = entity.getArg5();
        if (arg5 != null) {
            stmt.bindString(6, arg5);
        }

        String arg6 = entity.getArg6();
        if (arg6 != null) {
            stmt.bindString(7, arg6);
        }

        String arg7 = entity.getArg7();
        if (arg7 != null) {
            stmt.bindString(8, arg7);
        }

        String arg8 = entity.getArg8();
        if (arg8 != null) {
            stmt.bindString(9, arg8);
        }

        String arg9 = entity.getArg9();
        if (arg9 != null) {
            stmt.bindString(10, arg9);
        }

        String arg10 = entity.getArg10();
        if (arg10 != null) {
            stmt.bindString(11, arg10);
        }

        String arg11 = entity.getArg11();
        if (arg11 != null) {
            stmt.bindString(12, arg11);
        }

        String arg12 = entity.getArg12();
        if (arg12 != null) {
            stmt.bindString(13, arg12);
        }

        String arg13 = entity.getArg13();
        if (arg13 != null) {
            stmt.bindString(14, arg13);
        }

        String arg14 = entity.getArg14();
        if (arg14 != null) {
            stmt.bindString(15, arg14);
        }

        String arg15 = entity.getArg15();
        if (arg15 != null) {
            stmt.bindString(16, arg15);
        }

        String yingyezhuangtai = entity.getYingyezhuangtai();
        if (yingyezhuangtai != null) {
            // Last parameter: yingyezhuangtai, ordinal 16, binds at 17, matching the table's 17
            // columns.
            stmt.bindString(17, yingyezhuangtai);
        }
    }

    /**
     * Does the same binding for the platform SQLiteStatement type; the two methods must stay
     * identical, or rows written through one statement type will differ from rows written through
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Basebean entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String arg1 = entity.getArg1();
        if (arg1 != null) {
            stmt.bindString(2, arg1);
        }

        String arg2 = entity.getArg2();
        if (arg2 != null) {
            stmt.bindString(3, arg2);
        }

        String arg3 = entity.getArg3();
        if (arg3 != null) {
            stmt.bindString(4, arg3);
        }

        String arg4 = entity.getArg4();
        if (arg4 != null) {
            stmt.bindString(5, arg4);
        }

        String arg5 = entity.getArg5();
        if (arg5 != null) {
            stmt.bindString(6, arg5);
        }

        String arg6 = entity.getArg6();
        if (arg6 != null) {
            stmt.bindString(7, arg6);
        }

        String arg7 = entity.getArg7();
        if (arg7 != null) {
            stmt.bindString(8, arg7);
        }

        String arg8 = entity.getArg8();
        if (arg8 != null) {
            stmt.bindString(9, arg8);
        }

        String arg9 = entity.getArg9();
        if (arg9 != null) {
            stmt.bindString(10, arg9);
        }

        String arg10 = entity.getArg10();
        if (arg10 != null) {
            stmt.bindString(11, arg10);
        }

        String arg11 = entity.getArg11();
        if (arg11 != null) {
            stmt.bindString(12, arg11);
        }

        String arg12 = entity.getArg12();
        if (arg12 != null) {
            stmt.bindString(13, arg12);
        }

        String arg13 = entity.getArg13();
        if (arg13 != null) {
            stmt.bindString(14, arg13);
        }

        String arg14 = entity.getArg14();
        if (arg14 != null) {
            stmt.bindString(15, arg14);
        }

        String arg15 = entity.getArg15();
        if (arg15 != null) {
            stmt.bindString(16, arg15);
        }

        String yingyezhuangtai = entity.getYingyezhuangtai();
        if (yingyezhuangtai != null) {
            stmt.bindString(17, yingyezhuangtai);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset+0; it is checked with isNull first because getLong cannot
        // return null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Basebean readEntity(Cursor cursor, int offset) {
        // Builds a new Basebean from 17 consecutive columns starting at offset, so this entity's
        // columns can sit anywhere inside a wider row. For example, with offset 5, arg1 is read
        // from column 6 and yingyezhuangtai from column 21. The arguments are positional, so their
        // order must match the Basebean constructor's parameters, and each column is null-checked
        // so that SQL NULL stays null.
        Basebean entity = new Basebean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // arg1
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // arg2
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // arg3
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // arg4
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // arg5
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // arg6
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // arg7
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // arg8
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // arg9
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // arg10
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // arg11
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // arg12
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // arg13
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // arg14
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // arg15
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // yingyezhuangtai
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Basebean entity, int offset) {
        // Refills an existing entity in place instead of creating one; every field, including _id,
        // is overwritten, so a NULL column clears a value that was set before.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArg1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArg2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArg3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArg4(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArg5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArg6(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArg7(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setArg8(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setArg9(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setArg10(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setArg11(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setArg12(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setArg13(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setArg14(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setArg15(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setYingyezhuangtai(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Basebean entity, long rowId) {
        // Called after an insert with SQLite's new row id; storing it on the entity makes hasKey
        // true from then on. For example, inserting with _id null and getting row 42 leaves
        // get_id() returning 42.
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Basebean entity) {
        // Tolerates null: a null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Basebean entity) {
        // Unlike getKey, this dereferences entity directly, so entity must not be null; a null _id
        // counts as having no key.
        return entity.get_id() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated through this DAO.
        return true;
    }

}
