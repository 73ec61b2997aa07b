/*
 * Implements the ticket database on top of Room: it builds the SQLite open helper, defines the one
 * `Ticket` table, and hands out a shared TicketDao. On create, the delegate writes the table plus
 * a master row holding the schema hash. On each open, it checks that the stored table still
 * matches the expected column layout. The invalidation tracker watches `Ticket` so observers learn
 * of changes. The DAO is made lazily, once per database instance, and clearAllTables empties the
 * table inside one transaction.
 */
package com.elnorex.tourismus.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class TicketDatabase_Impl extends TicketDatabase {
	/**
	 * Volatile so that a DAO published under the lock in getTicketDao is seen fully built by
	 * threads that read it without the lock.
	 */
	private volatile TicketDao _ticketDao;

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// No shadow tables or views exist here, so the tracker only ever reports changes to the
		// single `Ticket` table.
		HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
				"Ticket");
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// Version 1 is the schema version. The first hash must equal the one stored in
		// room_master_table by createAllTables so an existing file is accepted.
		RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Every column is NOT NULL and ticketId is the primary key, so inserting a
				// duplicate ticketId conflicts with the stored row.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Ticket` (`ticketId` TEXT NOT NULL, `ticketBase64` TEXT NOT NULL, `lastName` TEXT NOT NULL, `firstName` TEXT NOT NULL, `birthday` TEXT NOT NULL, `price` INTEGER NOT NULL, `validity` TEXT NOT NULL, `validFrom` INTEGER NOT NULL, `validTo` INTEGER NOT NULL, `productName` TEXT NOT NULL, `klasse` TEXT NOT NULL, `customerSegment` TEXT NOT NULL, `conditions` TEXT NOT NULL, `dateIssued` INTEGER NOT NULL, `referenceNumber` TEXT NOT NULL, PRIMARY KEY(`ticketId`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// INSERT OR REPLACE keeps exactly one master row, id 42, even if creation runs
				// again.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a8d36d607361777eb184dc08d78d89ba')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Registered callbacks are told of the destructive migration only after the table
				// is gone.
				_db.execSQL("DROP TABLE IF EXISTS `Ticket`");
				if (TicketDatabase_Impl.this.mCallbacks != null) {
					int _size = TicketDatabase_Impl.this.mCallbacks.size();

					for (int _i = 0; _i < _size; ++_i) {
						TicketDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}

			}

			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				if (TicketDatabase_Impl.this.mCallbacks != null) {
					int _size = TicketDatabase_Impl.this.mCallbacks.size();

					for (int _i = 0; _i < _size; ++_i) {
						TicketDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
					}
				}

			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The database is stored and the tracker set up before the callbacks run, so
				// callbacks that query or observe find a working database.
				TicketDatabase_Impl.this.mDatabase = _db;
				TicketDatabase_Impl.this.internalInitInvalidationTracker(_db);
				if (TicketDatabase_Impl.this.mCallbacks != null) {
					int _size = TicketDatabase_Impl.this.mCallbacks.size();

					for (int _i = 0; _i < _size; ++_i) {
						TicketDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
					}
				}

			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
				// Removes Room's full-text-search sync triggers after a migration.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// The expected layout has 15 columns, all non-null; ticketId alone has primary key
				// position 1, and there are no foreign keys or indices.
				HashMap<String, TableInfo.Column> _columnsTicket = new HashMap<>(15);
				_columnsTicket.put("ticketId", new TableInfo.Column("ticketId", "TEXT", true, 1, null, 1));
				_columnsTicket.put("ticketBase64", new TableInfo.Column("ticketBase64", "TEXT", true, 0, null, 1));
				_columnsTicket.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
				_columnsTicket.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
				_columnsTicket.put("birthday", new TableInfo.Column("birthday", "TEXT", true, 0, null, 1));
				_columnsTicket.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, 1));
				_columnsTicket.put("validity", new TableInfo.Column("validity", "TEXT", true, 0, null, 1));
				_columnsTicket.put("validFrom", new TableInfo.Column("validFrom", "INTEGER", true, 0, null, 1));
				_columnsTicket.put("validTo", new TableInfo.Column("validTo", "INTEGER", true, 0, null, 1));
				_columnsTicket.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, 1));
				_columnsTicket.put("klasse", new TableInfo.Column("klasse", "TEXT", true, 0, null, 1));
				_columnsTicket.put("customerSegment", new TableInfo.Column("customerSegment", "TEXT", true, 0, null, 1));
				_columnsTicket.put("conditions", new TableInfo.Column("conditions", "TEXT", true, 0, null, 1));
				_columnsTicket.put("dateIssued", new TableInfo.Column("dateIssued", "INTEGER", true, 0, null, 1));
				_columnsTicket.put("referenceNumber", new TableInfo.Column("referenceNumber", "TEXT", true, 0, null, 1));
				HashSet<TableInfo.ForeignKey> _foreignKeysTicket = new HashSet<>(0);
				HashSet<TableInfo.Index> _indicesTicket = new HashSet<>(0);
				TableInfo _infoTicket = new TableInfo("Ticket", _columnsTicket, _foreignKeysTicket, _indicesTicket);
				// The actual table is read from the file and compared as a whole, so any extra,
				// missing or retyped column fails validation.
				TableInfo _existingTicket = TableInfo.read(_db, "Ticket");
				if (!_infoTicket.equals(_existingTicket)) {
					// The failure message lists both the expected and the found layout so the
					// mismatch can be seen side by side.
					return new RoomOpenHelper.ValidationResult(false, "Ticket(com.elnorex.tourismus.backend.dto.purchase.Ticket).\n Expected:\n" + _infoTicket + "\n Found:\n" + _existingTicket);
				} else {
					return new RoomOpenHelper.ValidationResult(true, null);
				}
			}
		}, "a8d36d607361777eb184dc08d78d89ba", "2d979e1fa37fac12e87eb1f60d8c14a5");
		// The RoomOpenHelper is set as the callback, so the SQLite helper made by the configured
		// factory runs the create, open and migration steps above.
		SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
		_builder.name(configuration.name);
		_builder.callback(_openHelper);
		SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();
		return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@Override
	public void clearAllTables() {
		// Refuses to run on the main thread, because the delete is blocking disk work.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally
			// rolls the delete back.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `Ticket`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}
	}

	@Override
	public TicketDao getTicketDao() {
		// Fast path without locking once the DAO exists.
		if (this._ticketDao != null) {
			return this._ticketDao;
		} else {
			synchronized (this) {
				// Checked again under the lock so two threads racing past the first check still
				// create only one TicketDaoImpl.
				if (this._ticketDao == null) {
					this._ticketDao = new TicketDaoImpl(this);
				}

				return this._ticketDao;
			}
		}
	}
}
