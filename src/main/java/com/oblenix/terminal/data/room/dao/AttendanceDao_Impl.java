/*
 * Saves, lists and deletes three kinds of attendance records (teacher, student and exception) in a
 * Room-managed SQLite database, with one table per record kind. The constructor builds one
 * insertion adapter per kind; each adapter turns an entity into an INSERT OR REPLACE statement
 * with positional bindings. Each insert method wraps a single adapter call in a transaction. Each
 * read runs a fixed SELECT capped at 100 rows and rebuilds entities column by column. Each delete
 * builds an IN clause with one placeholder per id and runs it in a transaction. All methods share
 * the one RoomDatabase handle and run synchronously on the calling thread.
 */
package com.oblenix.terminal.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblenix.terminal.data.room.entity.AttExceptionEntity;
import com.oblenix.terminal.data.room.entity.AttStudentEntity;
import com.oblenix.terminal.data.room.entity.AttTeacherEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suppresses unchecked and deprecation warnings for the whole class, covering the raw Room utility
 * calls and adapters below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AttendanceDao_Impl implements AttendanceDao {
  // The single database handle that every adapter, query and transaction in this class goes
  // through; it is set once in the constructor and never replaced.
  private final RoomDatabase __db;

  // Reusable writer for teacher rows; it holds the SQL from createQuery and fills it through bind
  // for each entity passed to insert.
  private final EntityInsertionAdapter<AttTeacherEntity> __insertionAdapterOfAttTeacherEntity;

  // Reusable writer for student rows, built like the teacher adapter but with four extra columns
  // for card member and class.
  private final EntityInsertionAdapter<AttStudentEntity> __insertionAdapterOfAttStudentEntity;

  // Reusable writer for exception rows, which carry no member or class columns, only school,
  // device and clock data.
  private final EntityInsertionAdapter<AttExceptionEntity> __insertionAdapterOfAttExceptionEntity;

  // Builds all three adapters against the same database up front, so the insert methods only bind
  // values and execute. The caller must pass an open RoomDatabase; nothing here checks it.
  public AttendanceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Teacher adapter: the SQL names 15 columns, and bind fills positions 1 to 15 in that same
    // order, so adding or reordering a column means changing the query and the bind indexes
    // together.
    this.__insertionAdapterOfAttTeacherEntity = new EntityInsertionAdapter<AttTeacherEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides on a primary key or unique constraint is
        // deleted and the new row is written in its place, so saving the same entity twice leaves
        // one row rather than failing.
        return "INSERT OR REPLACE INTO `AttTeacherEntity` (`id`,`memberId`,`memberName`,`schoolId`,`schoolName`,`wordDay`,`type`,`pic`,`cardNo`,`cpuNo`,`imei`,`padType`,`padName`,`version`,`clockTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AttTeacherEntity value) {
        // Each field is checked for null before binding. A null getter binds SQL NULL; for
        // example, a teacher with no pic stores NULL at position 8 instead of throwing on unboxing
        // or on a null string.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          // The id is a boxed Long. It is unboxed only after the null check, so a null id never
          // reaches bindLong.
          statement.bindLong(1, value.getId());
        }
        if (value.getMemberId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getMemberId());
        }
        if (value.getMemberName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMemberName());
        }
        if (value.getSchoolId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSchoolId());
        }
        if (value.getSchoolName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSchoolName());
        }
        if (value.getWordDay() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getWordDay());
        }
        if (value.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getType());
        }
        if (value.getPic() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getPic());
        }
        if (value.getCardNo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getCardNo());
        }
        if (value.getCpuNo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCpuNo());
        }
        if (value.getImei() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getImei());
        }
        if (value.getPadType() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPadType());
        }
        if (value.getPadName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getPadName());
        }
        if (value.getVersion() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getVersion());
        }
        if (value.getClockTime() == null) {
          statement.bindNull(15);
        } else {
          // clockTime is the last of the 15 placeholders. A value bound at any other index would
          // land in the wrong column with no error, because every column here except id is bound
          // as a string.
          statement.bindString(15, value.getClockTime());
        }
      }
    };
    // Student adapter: 19 columns and 19 placeholders. cardMemberId and cardMemberName sit at
    // positions 4 and 5, so every later field is shifted compared with the teacher adapter; for
    // example, schoolId is 6 here but 4 for teachers.
    this.__insertionAdapterOfAttStudentEntity = new EntityInsertionAdapter<AttStudentEntity>(__db) {
      @Override
      public String createQuery() {
        // Uses the same replace-on-conflict rule as the teacher insert, applied to the student
        // table.
        return "INSERT OR REPLACE INTO `AttStudentEntity` (`id`,`memberId`,`memberName`,`cardMemberId`,`cardMemberName`,`schoolId`,`schoolName`,`classId`,`className`,`wordDay`,`type`,`pic`,`cardNo`,`cpuNo`,`imei`,`padType`,`padName`,`version`,`clockTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AttStudentEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getMemberId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getMemberId());
        }
        if (value.getMemberName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMemberName());
        }
        if (value.getCardMemberId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCardMemberId());
        }
        if (value.getCardMemberName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCardMemberName());
        }
        if (value.getSchoolId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSchoolId());
        }
        if (value.getSchoolName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSchoolName());
        }
        if (value.getClassId() == null) {
          statement.bindNull(8);
        } else {
          // classId and className take positions 8 and 9, which exist only in the student table.
          statement.bindString(8, value.getClassId());
        }
        if (value.getClassName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getClassName());
        }
        if (value.getWordDay() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getWordDay());
        }
        if (value.getType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getType());
        }
        if (value.getPic() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPic());
        }
        if (value.getCardNo() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getCardNo());
        }
        if (value.getCpuNo() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getCpuNo());
        }
        if (value.getImei() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getImei());
        }
        if (value.getPadType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getPadType());
        }
        if (value.getPadName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getPadName());
        }
        if (value.getVersion() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getVersion());
        }
        if (value.getClockTime() == null) {
          statement.bindNull(19);
        } else {
          // Position 19 is the last placeholder; the bind count must equal the 19 question marks
          // in createQuery.
          statement.bindString(19, value.getClockTime());
        }
      }
    };
    // Exception adapter: 13 columns with no member, card member or class fields. After id, the
    // binding starts directly with schoolId at position 2.
    this.__insertionAdapterOfAttExceptionEntity = new EntityInsertionAdapter<AttExceptionEntity>(__db) {
      @Override
      public String createQuery() {
        // Uses replace-on-conflict like the other two tables, with 13 placeholders.
        return "INSERT OR REPLACE INTO `AttExceptionEntity` (`id`,`schoolId`,`schoolName`,`wordDay`,`type`,`pic`,`cardNo`,`cpuNo`,`imei`,`padType`,`padName`,`version`,`clockTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AttExceptionEntity value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getSchoolId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSchoolId());
        }
        if (value.getSchoolName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSchoolName());
        }
        if (value.getWordDay() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getWordDay());
        }
        if (value.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getType());
        }
        if (value.getPic() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPic());
        }
        if (value.getCardNo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCardNo());
        }
        if (value.getCpuNo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCpuNo());
        }
        if (value.getImei() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getImei());
        }
        if (value.getPadType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getPadType());
        }
        if (value.getPadName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getPadName());
        }
        if (value.getVersion() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getVersion());
        }
        if (value.getClockTime() == null) {
          statement.bindNull(13);
        } else {
          // clockTime closes the 13 bindings; positions 1 to 13 line up with the column list
          // above.
          statement.bindString(13, value.getClockTime());
        }
      }
    };
  }

  // Writes one teacher record inside its own transaction. If the adapter throws,
  // setTransactionSuccessful is skipped, and endTransaction in the finally block rolls the insert
  // back.
  @Override
  public void insertTeacherAtt(final AttTeacherEntity teacherEntity) {
    // Fails fast if called from inside a coroutine-based Room transaction, where this blocking
    // call would run outside that transaction's thread context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttTeacherEntity.insert(teacherEntity);
      // Marking success must come after the insert and before endTransaction; without it,
      // endTransaction would roll back even a successful write.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transactional single insert as the teacher method, routed to the student adapter and
  // table.
  @Override
  public void insertStudentAtt(final AttStudentEntity studentEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttStudentEntity.insert(studentEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transactional single insert again, for exception records.
  @Override
  public void insertExceptionAtt(final AttExceptionEntity attExceptionEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttExceptionEntity.insert(attExceptionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads at most 100 teacher rows and maps each into an AttTeacherEntity. With no ORDER BY,
  // SQLite chooses both the order and which rows fall within the cap, so a table with 250 rows
  // returns 100 of them with no paging.
  @Override
  public List<AttTeacherEntity> getAllTeacherAtt() {
    // The table name is written in lower case; SQLite matches table names without regard to case,
    // so this reaches the AttTeacherEntity table the adapter writes to.
    final String _sql = "SELECT * FROM attteacherentity limit 100";
    // Takes a pooled query object with zero bind arguments, since the SQL has no parameters; it is
    // handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. The false argument means the cursor is not copied into
    // memory first, and the null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // here, so a schema mismatch fails before any row is read rather than partway through.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
      final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "memberName");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolId");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      final int _cursorIndexOfWordDay = CursorUtil.getColumnIndexOrThrow(_cursor, "wordDay");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNo");
      final int _cursorIndexOfCpuNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuNo");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfPadType = CursorUtil.getColumnIndexOrThrow(_cursor, "padType");
      final int _cursorIndexOfPadName = CursorUtil.getColumnIndexOrThrow(_cursor, "padName");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clockTime");
      // The list is sized from the cursor's row count. An empty table returns an empty list, never
      // null.
      final List<AttTeacherEntity> _result = new ArrayList<AttTeacherEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AttTeacherEntity _item;
        final Long _tmpId;
        // Each column is checked with isNull first because getLong on a NULL cell yields 0, which
        // would turn a missing id into a real-looking 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpMemberId;
        if (_cursor.isNull(_cursorIndexOfMemberId)) {
          _tmpMemberId = null;
        } else {
          // Strings are null-checked the same way, so a NULL cell becomes a null field rather than
          // an empty string.
          _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        }
        final String _tmpMemberName;
        if (_cursor.isNull(_cursorIndexOfMemberName)) {
          _tmpMemberName = null;
        } else {
          _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        }
        final String _tmpSchoolId;
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _tmpSchoolId = null;
        } else {
          _tmpSchoolId = _cursor.getString(_cursorIndexOfSchoolId);
        }
        final String _tmpSchoolName;
        if (_cursor.isNull(_cursorIndexOfSchoolName)) {
          _tmpSchoolName = null;
        } else {
          _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        }
        final String _tmpWordDay;
        if (_cursor.isNull(_cursorIndexOfWordDay)) {
          _tmpWordDay = null;
        } else {
          _tmpWordDay = _cursor.getString(_cursorIndexOfWordDay);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpPic;
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        final String _tmpCardNo;
        if (_cursor.isNull(_cursorIndexOfCardNo)) {
          _tmpCardNo = null;
        } else {
          _tmpCardNo = _cursor.getString(_cursorIndexOfCardNo);
        }
        final String _tmpCpuNo;
        if (_cursor.isNull(_cursorIndexOfCpuNo)) {
          _tmpCpuNo = null;
        } else {
          _tmpCpuNo = _cursor.getString(_cursorIndexOfCpuNo);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final String _tmpPadType;
        if (_cursor.isNull(_cursorIndexOfPadType)) {
          _tmpPadType = null;
        } else {
          _tmpPadType = _cursor.getString(_cursorIndexOfPadType);
        }
        final String _tmpPadName;
        if (_cursor.isNull(_cursorIndexOfPadName)) {
          _tmpPadName = null;
        } else {
          _tmpPadName = _cursor.getString(_cursorIndexOfPadName);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final String _tmpClockTime;
        if (_cursor.isNull(_cursorIndexOfClockTime)) {
          _tmpClockTime = null;
        } else {
          _tmpClockTime = _cursor.getString(_cursorIndexOfClockTime);
        }
        // The constructor arguments follow the same 15-column order as the insert, so the entity
        // read back matches the one written.
        _item = new AttTeacherEntity(_tmpId,_tmpMemberId,_tmpMemberName,_tmpSchoolId,_tmpSchoolName,_tmpWordDay,_tmpType,_tmpPic,_tmpCardNo,_tmpCpuNo,_tmpImei,_tmpPadType,_tmpPadName,_tmpVersion,_tmpClockTime);
        _result.add(_item);
      }
      // Returns a fully built list; callers never see the cursor, and all rows are read before it
      // is closed.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally frees both even if column
      // lookup or mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads up to 100 student rows with the same unordered cap and the same per-column null handling
  // as the teacher read, across 19 columns.
  @Override
  public List<AttStudentEntity> getAllStudentAtt() {
    // Lower-case table name, resolved without regard to case like the teacher query.
    final String _sql = "SELECT * FROM attstudententity limit 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
      final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "memberName");
      // cardMemberId and cardMemberName are looked up by name, so their position in the result set
      // does not matter; only the names must exist.
      final int _cursorIndexOfCardMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardMemberId");
      final int _cursorIndexOfCardMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardMemberName");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolId");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      // The class columns are required too; a student table without them throws here.
      final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
      final int _cursorIndexOfClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "className");
      final int _cursorIndexOfWordDay = CursorUtil.getColumnIndexOrThrow(_cursor, "wordDay");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNo");
      final int _cursorIndexOfCpuNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuNo");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfPadType = CursorUtil.getColumnIndexOrThrow(_cursor, "padType");
      final int _cursorIndexOfPadName = CursorUtil.getColumnIndexOrThrow(_cursor, "padName");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clockTime");
      // Sized from the row count; zero rows gives an empty list.
      final List<AttStudentEntity> _result = new ArrayList<AttStudentEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AttStudentEntity _item;
        final Long _tmpId;
        // Null ids stay null instead of becoming 0, matching how the insert binds a null id.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpMemberId;
        if (_cursor.isNull(_cursorIndexOfMemberId)) {
          _tmpMemberId = null;
        } else {
          _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        }
        final String _tmpMemberName;
        if (_cursor.isNull(_cursorIndexOfMemberName)) {
          _tmpMemberName = null;
        } else {
          _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        }
        final String _tmpCardMemberId;
        if (_cursor.isNull(_cursorIndexOfCardMemberId)) {
          _tmpCardMemberId = null;
        } else {
          _tmpCardMemberId = _cursor.getString(_cursorIndexOfCardMemberId);
        }
        final String _tmpCardMemberName;
        if (_cursor.isNull(_cursorIndexOfCardMemberName)) {
          _tmpCardMemberName = null;
        } else {
          _tmpCardMemberName = _cursor.getString(_cursorIndexOfCardMemberName);
        }
        final String _tmpSchoolId;
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _tmpSchoolId = null;
        } else {
          _tmpSchoolId = _cursor.getString(_cursorIndexOfSchoolId);
        }
        final String _tmpSchoolName;
        if (_cursor.isNull(_cursorIndexOfSchoolName)) {
          _tmpSchoolName = null;
        } else {
          _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        }
        final String _tmpClassId;
        if (_cursor.isNull(_cursorIndexOfClassId)) {
          _tmpClassId = null;
        } else {
          _tmpClassId = _cursor.getString(_cursorIndexOfClassId);
        }
        final String _tmpClassName;
        if (_cursor.isNull(_cursorIndexOfClassName)) {
          _tmpClassName = null;
        } else {
          _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        }
        final String _tmpWordDay;
        if (_cursor.isNull(_cursorIndexOfWordDay)) {
          _tmpWordDay = null;
        } else {
          _tmpWordDay = _cursor.getString(_cursorIndexOfWordDay);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpPic;
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        final String _tmpCardNo;
        if (_cursor.isNull(_cursorIndexOfCardNo)) {
          _tmpCardNo = null;
        } else {
          _tmpCardNo = _cursor.getString(_cursorIndexOfCardNo);
        }
        final String _tmpCpuNo;
        if (_cursor.isNull(_cursorIndexOfCpuNo)) {
          _tmpCpuNo = null;
        } else {
          _tmpCpuNo = _cursor.getString(_cursorIndexOfCpuNo);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final String _tmpPadType;
        if (_cursor.isNull(_cursorIndexOfPadType)) {
          _tmpPadType = null;
        } else {
          _tmpPadType = _cursor.getString(_cursorIndexOfPadType);
        }
        final String _tmpPadName;
        if (_cursor.isNull(_cursorIndexOfPadName)) {
          _tmpPadName = null;
        } else {
          _tmpPadName = _cursor.getString(_cursorIndexOfPadName);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final String _tmpClockTime;
        if (_cursor.isNull(_cursorIndexOfClockTime)) {
          _tmpClockTime = null;
        } else {
          _tmpClockTime = _cursor.getString(_cursorIndexOfClockTime);
        }
        // The argument order here must match the 19-field order the student adapter binds, or
        // values would shift into neighbouring fields.
        _item = new AttStudentEntity(_tmpId,_tmpMemberId,_tmpMemberName,_tmpCardMemberId,_tmpCardMemberName,_tmpSchoolId,_tmpSchoolName,_tmpClassId,_tmpClassName,_tmpWordDay,_tmpType,_tmpPic,_tmpCardNo,_tmpCpuNo,_tmpImei,_tmpPadType,_tmpPadName,_tmpVersion,_tmpClockTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Frees the cursor and statement on every path, including exceptions thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads up to 100 exception rows, mapping 13 columns per row in the same null-preserving way as
  // the other reads.
  @Override
  public List<AttExceptionEntity> getAllExceptionAtt() {
    // Capped at 100 rows with no ordering, like the other reads.
    final String _sql = "SELECT * FROM attexceptionentity limit 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the 13 exception columns are looked up; there are no member or class names to
      // resolve.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolId");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      final int _cursorIndexOfWordDay = CursorUtil.getColumnIndexOrThrow(_cursor, "wordDay");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
      final int _cursorIndexOfCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNo");
      final int _cursorIndexOfCpuNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cpuNo");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfPadType = CursorUtil.getColumnIndexOrThrow(_cursor, "padType");
      final int _cursorIndexOfPadName = CursorUtil.getColumnIndexOrThrow(_cursor, "padName");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfClockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clockTime");
      // The list capacity comes from the cursor count; an empty table returns an empty list.
      final List<AttExceptionEntity> _result = new ArrayList<AttExceptionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AttExceptionEntity _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpSchoolId;
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _tmpSchoolId = null;
        } else {
          _tmpSchoolId = _cursor.getString(_cursorIndexOfSchoolId);
        }
        final String _tmpSchoolName;
        if (_cursor.isNull(_cursorIndexOfSchoolName)) {
          _tmpSchoolName = null;
        } else {
          _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        }
        final String _tmpWordDay;
        if (_cursor.isNull(_cursorIndexOfWordDay)) {
          _tmpWordDay = null;
        } else {
          _tmpWordDay = _cursor.getString(_cursorIndexOfWordDay);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpPic;
        if (_cursor.isNull(_cursorIndexOfPic)) {
          _tmpPic = null;
        } else {
          _tmpPic = _cursor.getString(_cursorIndexOfPic);
        }
        final String _tmpCardNo;
        if (_cursor.isNull(_cursorIndexOfCardNo)) {
          _tmpCardNo = null;
        } else {
          _tmpCardNo = _cursor.getString(_cursorIndexOfCardNo);
        }
        final String _tmpCpuNo;
        if (_cursor.isNull(_cursorIndexOfCpuNo)) {
          _tmpCpuNo = null;
        } else {
          _tmpCpuNo = _cursor.getString(_cursorIndexOfCpuNo);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final String _tmpPadType;
        if (_cursor.isNull(_cursorIndexOfPadType)) {
          _tmpPadType = null;
        } else {
          _tmpPadType = _cursor.getString(_cursorIndexOfPadType);
        }
        final String _tmpPadName;
        if (_cursor.isNull(_cursorIndexOfPadName)) {
          _tmpPadName = null;
        } else {
          _tmpPadName = _cursor.getString(_cursorIndexOfPadName);
        }
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final String _tmpClockTime;
        if (_cursor.isNull(_cursorIndexOfClockTime)) {
          _tmpClockTime = null;
        } else {
          _tmpClockTime = _cursor.getString(_cursorIndexOfClockTime);
        }
        // Builds each entity in the same 13-field order the exception adapter binds.
        _item = new AttExceptionEntity(_tmpId,_tmpSchoolId,_tmpSchoolName,_tmpWordDay,_tmpType,_tmpPic,_tmpCardNo,_tmpCpuNo,_tmpImei,_tmpPadType,_tmpPadName,_tmpVersion,_tmpClockTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are released in finally, as in the other reads.
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every teacher row whose id is in the list. For three ids the SQL becomes the DELETE
  // prefix followed by (?,?,?), with each id bound in list order. A null list throws at size()
  // before anything runs.
  @Override
  public void delTeacherByIds(final List<Long> idList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built per call because the number of placeholders depends on the list length.
    _stringBuilder.append("DELETE  FROM attteacherentity where id in (");
    final int _inputSize = idList.size();
    // Appends exactly one comma-separated question mark per element, so the placeholder count
    // always equals idList.size().
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts; only the execution runs
    // inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind positions start at 1, so the first id goes to index 1.
    int _argIndex = 1;
    for (Long _item : idList) {
      // A null element binds NULL. In SQL, id IN (NULL) never matches, so null entries delete
      // nothing and do not stop the other ids from matching.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is discarded here. Ids with no matching row are
      // silently ignored.
      _stmt.executeUpdateDelete();
      // Commits the delete; if executeUpdateDelete throws, this is skipped and endTransaction
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same per-call IN-clause delete as the teacher method, applied to the student table.
  @Override
  public void delStudentByIds(final List<Long> idList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE  FROM attstudententity where id in (");
    final int _inputSize = idList.size();
    // One placeholder per id; for example, a list of two ids produces (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : idList) {
      // Null ids bind NULL and match no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The affected-row count is ignored, as in the teacher delete.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same IN-clause delete again, for the exception table.
  @Override
  public void delExceptionByIds(final List<Long> idList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE  FROM attexceptionentity where id in (");
    final int _inputSize = idList.size();
    // The placeholder count follows the list size, as in the other deletes.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : idList) {
      // Null ids bind NULL and never match.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Runs inside the transaction; failure skips the success mark, so the delete rolls back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports the type converters this DAO depends on. The list is empty because every mapped column
  // is read and written as a plain Long or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
