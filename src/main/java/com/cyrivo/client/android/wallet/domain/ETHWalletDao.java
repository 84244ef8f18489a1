package com.cyrivo.client.android.wallet.domain;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ETHWALLET".
 */
public class ETHWalletDao extends AbstractDao<ETHWallet, Long> {

    public static final String TABLENAME = "ETHWALLET";

    /**
     * Properties of entity ETHWallet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property PasswordHint = new Property(4, String.class, "passwordHint", false, "PASSWORD_HINT");
        public final static Property KeystorePath = new Property(5, String.class, "keystorePath", false, "KEYSTORE_PATH");
        public final static Property Mnemonic = new Property(6, String.class, "mnemonic", false, "MNEMONIC");
        public final static Property ChainType = new Property(7, String.class, "chainType", false, "CHAIN_TYPE");
        public final static Property IsCurrent = new Property(8, boolean.class, "isCurrent", false, "IS_CURRENT");
        public final static Property IsBackup = new Property(9, boolean.class, "isBackup", false, "IS_BACKUP");
    }

    public ETHWalletDao(DaoConfig config) {
        super(config);
    }

    public ETHWalletDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ETHWALLET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"NAME\" TEXT," + // 2: name
                "\"PASSWORD\" TEXT," + // 3: password
                "\"PASSWORD_HINT\" TEXT," + // 4: passwordHint
                "\"KEYSTORE_PATH\" TEXT," + // 5: keystorePath
                "\"MNEMONIC\" TEXT," + // 6: mnemonic
                "\"CHAIN_TYPE\" TEXT," + // 7: chainType
                "\"IS_CURRENT\" INTEGER NOT NULL ," + // 8: isCurrent
                "\"IS_BACKUP\" INTEGER NOT NULL );"); // 9: isBackup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ETHWALLET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ETHWallet entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] texts = texts(entity);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(9, entity.getIsCurrent() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsBackup() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ETHWallet entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] texts = texts(entity);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(9, entity.getIsCurrent() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsBackup() ? 1L : 0L);
    }

    /** Text columns 1..7 in column order. */
    private static String[] texts(ETHWallet entity) {
        return new String[]{entity.getAddress(), entity.getName(), entity.getPassword(),
                entity.getPasswordHint(), entity.getKeystorePath(), entity.getMnemonic(),
                entity.getChainType()};
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ETHWallet readEntity(Cursor cursor, int offset) {
        ETHWallet entity = new ETHWallet();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ETHWallet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPasswordHint(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKeystorePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMnemonic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChainType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsCurrent(cursor.getShort(offset + 8) != 0);
        entity.setIsBackup(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ETHWallet entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ETHWallet entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ETHWallet entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
