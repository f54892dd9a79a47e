/*
 * Stores ticket records in the ticket_records SQLite table through Room. Inserts and deletes go
 * through two statement adapters inside suspending write transactions, and a full clear runs a
 * single DELETE. getAllRecordsFlow reads every row newest first and re-reads after writes to the
 * table. Each row maps field for field to a TicketRecord. Integer columns are read as Long and
 * narrowed to Int.
 */
package com.example

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Every query and write borrows a connection from the RoomDatabase passed in here.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class TicketDao_Impl(
  __db: RoomDatabase,
) : TicketDao {
  private val __db: RoomDatabase = __db

  /**
   * An id of 0 is bound as NULL, so SQLite assigns the next AUTOINCREMENT key.
   */
  private val __insertAdapterOfTicketRecord: EntityInsertAdapter<TicketRecord> = object : EntityInsertAdapter<TicketRecord>() {
    // With OR REPLACE, a record whose non-zero id already exists overwrites that row instead of
    // failing. The fourteen placeholders follow the column list, so bind indices 1 to 14 must keep
    // this order.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ticket_records` (`id`,`dateMillis`,`courseName`,`trackType`,`distance`,`raceNumber`,`holdingDay`,`pace`,`betType`,`predictedMark`,`investmentAmount`,`returnAmount`,`trackCondition`,`memo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Each index matches the column's position in the INSERT above, for example index 3 is
    // courseName and 14 is memo.
    protected override fun bind(statement: SQLiteStatement, entity: TicketRecord) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindLong(2, entity.dateMillis)
      statement.bindText(3, entity.courseName)
      statement.bindText(4, entity.trackType)
      statement.bindLong(5, entity.distance.toLong())
      statement.bindLong(6, entity.raceNumber.toLong())
      statement.bindLong(7, entity.holdingDay.toLong())
      statement.bindText(8, entity.pace)
      statement.bindText(9, entity.betType)
      statement.bindText(10, entity.predictedMark)
      // Both amounts are widened from Int and bound as integers.
      statement.bindLong(11, entity.investmentAmount.toLong())
      statement.bindLong(12, entity.returnAmount.toLong())
      statement.bindText(13, entity.trackCondition)
      statement.bindText(14, entity.memo)
    }
  }

  /**
   * Matches on the primary key only. The other fields of the passed record are not compared, so
   * any record with the same id removes the row.
   */
  private val __deleteAdapterOfTicketRecord: EntityDeleteOrUpdateAdapter<TicketRecord> = object : EntityDeleteOrUpdateAdapter<TicketRecord>() {
    protected override fun createQuery(): String = "DELETE FROM `ticket_records` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: TicketRecord) {
      statement.bindLong(1, entity.id.toLong())
    }
  }

  public override fun getAllRecordsFlow(): Flow<List<TicketRecord>> {
    // Newest first by dateMillis. Rows with equal dateMillis have no stated order between them.
    val _sql: String = "SELECT * FROM ticket_records ORDER BY dateMillis DESC"
    // Re-runs the query each time the invalidation tracker reports a write to ticket_records.
    return createFlow(__db, false, arrayOf("ticket_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are located by name, so the column order of SELECT * does not matter. A missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDateMillis: Int = getColumnIndexOrThrow(_stmt, "dateMillis")
        val _columnIndexOfCourseName: Int = getColumnIndexOrThrow(_stmt, "courseName")
        val _columnIndexOfTrackType: Int = getColumnIndexOrThrow(_stmt, "trackType")
        val _columnIndexOfDistance: Int = getColumnIndexOrThrow(_stmt, "distance")
        val _columnIndexOfRaceNumber: Int = getColumnIndexOrThrow(_stmt, "raceNumber")
        val _columnIndexOfHoldingDay: Int = getColumnIndexOrThrow(_stmt, "holdingDay")
        val _columnIndexOfPace: Int = getColumnIndexOrThrow(_stmt, "pace")
        val _columnIndexOfBetType: Int = getColumnIndexOrThrow(_stmt, "betType")
        val _columnIndexOfPredictedMark: Int = getColumnIndexOrThrow(_stmt, "predictedMark")
        val _columnIndexOfInvestmentAmount: Int = getColumnIndexOrThrow(_stmt, "investmentAmount")
        val _columnIndexOfReturnAmount: Int = getColumnIndexOrThrow(_stmt, "returnAmount")
        val _columnIndexOfTrackCondition: Int = getColumnIndexOrThrow(_stmt, "trackCondition")
        val _columnIndexOfMemo: Int = getColumnIndexOrThrow(_stmt, "memo")
        val _result: MutableList<TicketRecord> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so an empty table
        // gives an empty list.
        while (_stmt.step()) {
          val _item = TicketRecord(
            id = _stmt.getLong(_columnIndexOfId).toInt(),
            dateMillis = _stmt.getLong(_columnIndexOfDateMillis),
            courseName = _stmt.getText(_columnIndexOfCourseName),
            trackType = _stmt.getText(_columnIndexOfTrackType),
            distance = _stmt.getLong(_columnIndexOfDistance).toInt(),
            raceNumber = _stmt.getLong(_columnIndexOfRaceNumber).toInt(),
            holdingDay = _stmt.getLong(_columnIndexOfHoldingDay).toInt(),
            pace = _stmt.getText(_columnIndexOfPace),
            betType = _stmt.getText(_columnIndexOfBetType),
            predictedMark = _stmt.getText(_columnIndexOfPredictedMark),
            investmentAmount = _stmt.getLong(_columnIndexOfInvestmentAmount).toInt(),
            returnAmount = _stmt.getLong(_columnIndexOfReturnAmount).toInt(),
            trackCondition = _stmt.getText(_columnIndexOfTrackCondition),
            memo = _stmt.getText(_columnIndexOfMemo)
          )
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write inside a transaction. The new row's id is not returned to the caller.
   */
  public override suspend fun insertRecord(record: TicketRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTicketRecord.insert(_connection, record)
  }

  /**
   * A record whose id matches no row deletes nothing and raises no error.
   */
  public override suspend fun deleteRecord(record: TicketRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTicketRecord.handle(_connection, record)
  }

  /**
   * Removes every row with one statement, and the open flows then re-read and deliver an empty
   * list.
   */
  public override suspend fun clearAllRecords() {
    val _sql: String = "DELETE FROM ticket_records"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE yields no rows, so a single step runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is a plain integer or text, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
