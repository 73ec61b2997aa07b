/*
 * Stores and loads Ticket rows in a SQLite table through Room, with each public method taking a
 * Kotlin Continuation and handing its work to CoroutinesRoom.execute as a Callable. Writes go
 * through adapters built once in the constructor. Each adapter holds its SQL text and binds a
 * Ticket's fifteen fields to numbered placeholders. Reads acquire a RoomSQLiteQuery, walk the
 * resulting Cursor and rebuild each Ticket from its columns in the same field order. The three
 * reads differ only in filter and ordering: tickets not yet past validTo (earliest start first),
 * tickets whose ticketId is in a given list, and every stored ticket (latest start first).
 */
package com.elnorex.tourismus.repository;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elnorex.tourismus.backend.dto.purchase.Ticket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Keeps no ticket state of its own, only the database and the three adapters, so one instance can
 * serve every caller of TicketDao.
 */
public final class TicketDaoImpl implements TicketDao {
  /**
   * Shared by all adapters and queries: writes open their transactions on it and reads open their
   * cursors on it.
   */
  private final RoomDatabase __db;

  // Inserts with ABORT on conflict
  private final EntityInsertionAdapter<Ticket> __insertAdapterOfTicket;

  // Inserts with REPLACE on conflict
  private final EntityInsertionAdapter<Ticket> __insertAdapterOfTicket_1;

  // Deletes by primary key
  private final EntityDeletionOrUpdateAdapter<Ticket> __deletionAdapterOfTicket;

  /**
   * Builds each adapter once against the given database, so every later insert or delete reuses
   * the same SQL text and binding logic instead of rebuilding them per call.
   */
  public TicketDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTicket = new EntityInsertionAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Ticket` (`ticketId`,`ticketBase64`,`lastName`,`firstName`,`birthday`,`price`,`validity`,`validFrom`,`validTo`,`productName`,`klasse`,`customerSegment`,`conditions`,`dateIssued`,`referenceNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes 1 to 15 must follow the column list in createQuery exactly, so adding
      // or reordering a column means changing both. Nullable strings are bound as SQL NULL, while
      // price, validFrom, validTo and dateIssued are bound directly with bindLong and have no null
      // branch.
      @Override
      public void bind(SupportSQLiteStatement statement, Ticket entity) {
        if (entity.getTicketId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTicketId());
        }
        if (entity.getTicketBase64() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTicketBase64());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastName());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFirstName());
        }
        if (entity.getBirthday() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBirthday());
        }
        // Price is widened to a long for binding, but the reads take it back with getInt, so it is
        // kept within int range end to end.
        statement.bindLong(6, entity.getPrice());
        if (entity.getValidity() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getValidity());
        }
        // getAllTickets compares validTo against the current time in epoch milliseconds, so the
        // values bound here are taken to be in that unit.
        statement.bindLong(8, entity.getValidFrom());
        statement.bindLong(9, entity.getValidTo());
        if (entity.getProductName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getProductName());
        }
        if (entity.getKlasse() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getKlasse());
        }
        if (entity.getCustomerSegment() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCustomerSegment());
        }
        if (entity.getConditions() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getConditions());
        }
        // dateIssued is read back with getLong, so it round-trips as a full 64-bit value.
        statement.bindLong(14, entity.getDateIssued());
        if (entity.getReferenceNumber() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getReferenceNumber());
        }
      }
    };
    // This is the adapter insertTickets uses. A row that clashes with an existing one on a unique
    // key is removed and the new ticket is written in its place, so saving a ticket again updates
    // it instead of failing.
    this.__insertAdapterOfTicket_1 = new EntityInsertionAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Ticket` (`ticketId`,`ticketBase64`,`lastName`,`firstName`,`birthday`,`price`,`validity`,`validFrom`,`validTo`,`productName`,`klasse`,`customerSegment`,`conditions`,`dateIssued`,`referenceNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the same fifteen values in the same order as the ABORT adapter. The two bind methods
      // must be kept in step with each other and with their column lists.
      @Override
      public void bind(SupportSQLiteStatement statement, Ticket entity) {
        if (entity.getTicketId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTicketId());
        }
        if (entity.getTicketBase64() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTicketBase64());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastName());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFirstName());
        }
        if (entity.getBirthday() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBirthday());
        }
        statement.bindLong(6, entity.getPrice());
        if (entity.getValidity() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getValidity());
        }
        statement.bindLong(8, entity.getValidFrom());
        statement.bindLong(9, entity.getValidTo());
        if (entity.getProductName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getProductName());
        }
        if (entity.getKlasse() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getKlasse());
        }
        if (entity.getCustomerSegment() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCustomerSegment());
        }
        if (entity.getConditions() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getConditions());
        }
        statement.bindLong(14, entity.getDateIssued());
        if (entity.getReferenceNumber() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getReferenceNumber());
        }
      }
    };
    this.__deletionAdapterOfTicket = new EntityDeletionOrUpdateAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        // Only ticketId is matched, so the other fields of a ticket passed in play no part in
        // which row is removed.
        return "DELETE FROM `Ticket` WHERE `ticketId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Ticket entity) {
        // A null ticketId binds NULL, and ticketId = NULL is never true in SQL, so such a ticket
        // deletes nothing.
        if (entity.getTicketId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTicketId());
        }
      }
    };
  }

  /**
   * Writes all tickets through the REPLACE adapter inside one transaction, so the batch is stored
   * completely or not at all.
   */
  @Override
  public Object insertTickets(final List<Ticket> tickets,
      Continuation<? super Unit> continuation) {
    // The true flag tells Room that this block opens a transaction, so Room schedules it on its
    // transaction dispatcher. The Continuation resumes with Unit once the block returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // An empty list runs no statement and commits an empty transaction. If two entries in
          // the list clash on a unique key, the later one replaces the earlier.
          __insertAdapterOfTicket_1.insert(tickets);
          // Reached only if every insert returned. If one throws, the transaction ends without
          // this mark and SQLite rolls back the rows already inserted from this batch.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on every path, including exceptions, so no transaction is left open on the shared
          // database for later calls.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes the given tickets in one transaction, so the deletions commit or roll back together.
   */
  @Override
  public Object deleteTickets(final List<Ticket> tickets,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once for each ticket. A ticket with no matching row is
          // passed over without error.
          __deletionAdapterOfTicket.handleMultiple(tickets);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * For example, if julianday('now') were 2440588.5, the expression gives (2440588.5 − 2440587.5)
   * × 86400000 = 86400000 after ROUND and CAST. A ticket with validTo 86400000 would be kept, and
   * one with 86399999 would be dropped. The cutoff is taken from SQLite's clock when the query
   * runs.
   */
  @Override
  public Object getAllTickets(Continuation<? super List<Ticket>> continuation) {
    // Current time is converted from julian days to epoch milliseconds to compare with validTo
    final String _sql = "SELECT * FROM ticket WHERE validTo >= CAST(ROUND((julianday('now') - 2440587.5)*86400000) As INTEGER) ORDER BY validFrom ASC";
    // Takes a statement with zero bound arguments from Room's shared pool. It goes back to the
    // pool in the finally block below, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // False means no transaction is opened for this read, so Room runs it on its query dispatcher.
    return CoroutinesRoom.execute(__db, false, new Callable<List<Ticket>>() {
      @Override
      public List<Ticket> call() {
        // The trailing arguments ask Room not to copy the cursor and pass no cancellation signal,
        // so rows are read straight from this cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a column is missing, so a schema that drops or renames one fails here
          // instead of filling the wrong fields.
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketBase64");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
          final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfKlasse = CursorUtil.getColumnIndexOrThrow(_cursor, "klasse");
          final int _cursorIndexOfCustomerSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "customerSegment");
          final int _cursorIndexOfConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "conditions");
          final int _cursorIndexOfDateIssued = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIssued");
          final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
          // getCount presizes the list to the number of rows. With no matching rows the loop never
          // runs, and an empty list is returned rather than null.
          final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
          // The cursor starts before the first row, and moveToNext returns false after the last,
          // so each row is visited once in the ORDER BY order.
          while (_cursor.moveToNext()) {
            final Ticket _item;
            final String _tmpTicketId;
            _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
            final String _tmpTicketBase64;
            _tmpTicketBase64 = _cursor.getString(_cursorIndexOfTicketBase64);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final String _tmpValidity;
            _tmpValidity = _cursor.getString(_cursorIndexOfValidity);
            final long _tmpValidFrom;
            _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
            final long _tmpValidTo;
            _tmpValidTo = _cursor.getLong(_cursorIndexOfValidTo);
            final String _tmpProductName;
            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            final String _tmpKlasse;
            _tmpKlasse = _cursor.getString(_cursorIndexOfKlasse);
            final String _tmpCustomerSegment;
            _tmpCustomerSegment = _cursor.getString(_cursorIndexOfCustomerSegment);
            final String _tmpConditions;
            _tmpConditions = _cursor.getString(_cursorIndexOfConditions);
            final long _tmpDateIssued;
            _tmpDateIssued = _cursor.getLong(_cursorIndexOfDateIssued);
            final String _tmpReferenceNumber;
            _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
            // Constructor arguments follow the same fifteen-field order as the insert columns.
            // Swapping two values of the same type, such as lastName and firstName, would still
            // compile but fill the wrong fields.
            _item = new Ticket(_tmpTicketId,_tmpTicketBase64,_tmpLastName,_tmpFirstName,_tmpBirthday,_tmpPrice,_tmpValidity,_tmpValidFrom,_tmpValidTo,_tmpProductName,_tmpKlasse,_tmpCustomerSegment,_tmpConditions,_tmpDateIssued,_tmpReferenceNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even when reading throws, so neither the cursor nor the pooled statement is left
          // open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Builds the IN list at call time because its length depends on ids. For example, three ids give
   * SELECT * FROM ticket WHERE ticketId IN (?,?,?), with the ids bound at positions 1, 2 and 3.
   */
  @Override
  public Object getTicketsByIds(final List<String> ids,
      Continuation<? super List<Ticket>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM ticket WHERE ticketId IN (");
    final int _inputSize = ids.size();
    // An empty ids list appends no placeholders and leaves IN (). SQLite accepts this and matches
    // no row, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Must equal the number of placeholders appended above, because the loop below binds each id
    // to the next placeholder in turn.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound here, before the Callable runs, so later changes to the caller's list do not
    // alter this query. Duplicate ids return the matching row only once, because IN only tests
    // membership.
    for (String _item : ids) {
      // A null id binds NULL, which never compares equal to any ticketId, so it adds no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<Ticket>>() {
      @Override
      public List<Ticket> call() {
        // The query has no ORDER BY, so rows come back in whatever order SQLite yields, not in the
        // order of ids.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketBase64");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
          final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfKlasse = CursorUtil.getColumnIndexOrThrow(_cursor, "klasse");
          final int _cursorIndexOfCustomerSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "customerSegment");
          final int _cursorIndexOfConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "conditions");
          final int _cursorIndexOfDateIssued = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIssued");
          final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
          // Presized the same way as in getAllTickets, and likewise empty rather than null when
          // nothing matches.
          final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Ticket _item_1;
            final String _tmpTicketId;
            _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
            final String _tmpTicketBase64;
            _tmpTicketBase64 = _cursor.getString(_cursorIndexOfTicketBase64);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final String _tmpValidity;
            _tmpValidity = _cursor.getString(_cursorIndexOfValidity);
            final long _tmpValidFrom;
            _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
            final long _tmpValidTo;
            _tmpValidTo = _cursor.getLong(_cursorIndexOfValidTo);
            final String _tmpProductName;
            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            final String _tmpKlasse;
            _tmpKlasse = _cursor.getString(_cursorIndexOfKlasse);
            final String _tmpCustomerSegment;
            _tmpCustomerSegment = _cursor.getString(_cursorIndexOfCustomerSegment);
            final String _tmpConditions;
            _tmpConditions = _cursor.getString(_cursorIndexOfConditions);
            final long _tmpDateIssued;
            _tmpDateIssued = _cursor.getLong(_cursorIndexOfDateIssued);
            final String _tmpReferenceNumber;
            _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
            // Uses the same field order as the other reads, so a change to the Ticket constructor
            // must be made in all three.
            _item_1 = new Ticket(_tmpTicketId,_tmpTicketBase64,_tmpLastName,_tmpFirstName,_tmpBirthday,_tmpPrice,_tmpValidity,_tmpValidFrom,_tmpValidTo,_tmpProductName,_tmpKlasse,_tmpCustomerSegment,_tmpConditions,_tmpDateIssued,_tmpReferenceNumber);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Unlike getAllTickets, applies no validity filter, so expired tickets are included, and it
   * sorts by latest validFrom first.
   */
  @Override
  public Object getStoredTickets(Continuation<? super List<Ticket>> continuation) {
    // SQLite matches table names without regard to case, so ticket here names the same table the
    // adapters write as Ticket. Equal validFrom values have no tie-breaker, so their relative
    // order is not fixed.
    final String _sql = "SELECT * FROM ticket ORDER BY validFrom DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs as a plain read outside any transaction, like the other two queries.
    return CoroutinesRoom.execute(__db, false, new Callable<List<Ticket>>() {
      @Override
      public List<Ticket> call() {
        // Opens the cursor with the same arguments as the other reads: no cursor copy and no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketBase64");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
          final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
          final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfKlasse = CursorUtil.getColumnIndexOrThrow(_cursor, "klasse");
          final int _cursorIndexOfCustomerSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "customerSegment");
          final int _cursorIndexOfConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "conditions");
          final int _cursorIndexOfDateIssued = CursorUtil.getColumnIndexOrThrow(_cursor, "dateIssued");
          final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
          // If no tickets are stored, the loop does not run and the caller receives an empty list.
          final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Ticket _item;
            final String _tmpTicketId;
            _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
            final String _tmpTicketBase64;
            _tmpTicketBase64 = _cursor.getString(_cursorIndexOfTicketBase64);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final String _tmpValidity;
            _tmpValidity = _cursor.getString(_cursorIndexOfValidity);
            final long _tmpValidFrom;
            _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
            final long _tmpValidTo;
            _tmpValidTo = _cursor.getLong(_cursorIndexOfValidTo);
            final String _tmpProductName;
            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            final String _tmpKlasse;
            _tmpKlasse = _cursor.getString(_cursorIndexOfKlasse);
            final String _tmpCustomerSegment;
            _tmpCustomerSegment = _cursor.getString(_cursorIndexOfCustomerSegment);
            final String _tmpConditions;
            _tmpConditions = _cursor.getString(_cursorIndexOfConditions);
            final long _tmpDateIssued;
            _tmpDateIssued = _cursor.getLong(_cursorIndexOfDateIssued);
            final String _tmpReferenceNumber;
            _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
            _item = new Ticket(_tmpTicketId,_tmpTicketBase64,_tmpLastName,_tmpFirstName,_tmpBirthday,_tmpPrice,_tmpValidity,_tmpValidFrom,_tmpValidTo,_tmpProductName,_tmpKlasse,_tmpCustomerSegment,_tmpConditions,_tmpDateIssued,_tmpReferenceNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor first, then statement, as in the other reads. The statement is returned to the
          // pool only after its rows are no longer needed.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
