/*
 * Supplies the concrete database behind AppDatabase, which creates, drops and checks the single
 * ticket_records table and tracks changes to it. Room's open process calls createOpenDelegate,
 * whose callbacks build the tables on a new file, compare the live table with the expected shape
 * in onValidateSchema, and start the invalidation tracker in onOpen. The DAO is built lazily once
 * per database object, and it gets that database through its constructor.
 */
package com.example

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to ticketDao still share one
   * TicketDao_Impl bound to this database.
   */
  private val _ticketDao: Lazy<TicketDao> = lazy {
    TicketDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 matches the @Database annotation, and the first string is the same value written
    // into room_master_table in createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "6098b1a9cb6a3ce4d4b35d8a88dbf5ad", "b7d2f06f6e50c6105513e2ed5c3b4e67") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL, so each TicketRecord field must hold a value, and
        // AUTOINCREMENT keeps SQLite from handing out an id that was used before.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ticket_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateMillis` INTEGER NOT NULL, `courseName` TEXT NOT NULL, `trackType` TEXT NOT NULL, `distance` INTEGER NOT NULL, `raceNumber` INTEGER NOT NULL, `holdingDay` INTEGER NOT NULL, `pace` TEXT NOT NULL, `betType` TEXT NOT NULL, `predictedMark` TEXT NOT NULL, `investmentAmount` INTEGER NOT NULL, `returnAmount` INTEGER NOT NULL, `trackCondition` TEXT NOT NULL, `memo` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with a fixed id keeps a single row, so the stored identity value is
        // overwritten each time this runs instead of piling up rows.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6098b1a9cb6a3ce4d4b35d8a88dbf5ad')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only ticket_records is dropped, so room_master_table survives a destructive rebuild and
        // is then refreshed by createAllTables.
        connection.execSQL("DROP TABLE IF EXISTS `ticket_records`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // This runs on each open, so writes to ticket_records reach observers through the tracker
        // set up in createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Any FTS sync triggers are removed before a migration changes the tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each Column entry holds the name, SQL type, not-null flag and position in the primary
        // key, so id is position 1 and every other column is 0.
        val _columnsTicketRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTicketRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("dateMillis", TableInfo.Column("dateMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("courseName", TableInfo.Column("courseName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("trackType", TableInfo.Column("trackType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("distance", TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("raceNumber", TableInfo.Column("raceNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("holdingDay", TableInfo.Column("holdingDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("pace", TableInfo.Column("pace", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("betType", TableInfo.Column("betType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("predictedMark", TableInfo.Column("predictedMark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("investmentAmount", TableInfo.Column("investmentAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("returnAmount", TableInfo.Column("returnAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("trackCondition", TableInfo.Column("trackCondition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTicketRecords.put("memo", TableInfo.Column("memo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTicketRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTicketRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTicketRecords: TableInfo = TableInfo("ticket_records", _columnsTicketRecords, _foreignKeysTicketRecords, _indicesTicketRecords)
        // The table's real shape is read from the open connection, and equals compares its
        // columns, foreign keys and indices with the expected ones, and any difference returns a
        // failed result that prints both descriptions.
        val _existingTicketRecords: TableInfo = read(connection, "ticket_records")
        if (!_infoTicketRecords.equals(_existingTicketRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ticket_records(com.example.TicketRecord).
              | Expected:
              |""".trimMargin() + _infoTicketRecords + """
              |
              | Found:
              |""".trimMargin() + _existingTicketRecords)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow or view tables exist, so the tracker watches only ticket_records.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ticket_records")
  }

  public override fun clearAllTables() {
    // The rows of ticket_records are cleared through the base class.
    super.performClear(false, "ticket_records")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The converters TicketDao needs are taken from TicketDao_Impl and keyed by the DAO interface.
    _typeConvertersMap.put(TicketDao::class, TicketDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty because no auto-migration specs are declared.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations exist, so an empty list is returned.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the one DAO built by the lazy field.
   */
  public override fun ticketDao(): TicketDao = _ticketDao.value
}
