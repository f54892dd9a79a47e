/*
 * Room access to the ticket_records table: a Flow that re-emits the full list whenever the table
 * changes, plus suspending insert, delete and clear.
 */
package com.example

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TicketDao {
    /**
     * Newest records come first, by descending dateMillis.
     */
    @Query("SELECT * FROM ticket_records ORDER BY dateMillis DESC")
    fun getAllRecordsFlow(): Flow<List<TicketRecord>>

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecord(record: TicketRecord)

    @Delete
    suspend fun deleteRecord(record: TicketRecord)

    /**
     * Removes every row at once.
     */
    @Query("DELETE FROM ticket_records")
    suspend fun clearAllRecords()
}
