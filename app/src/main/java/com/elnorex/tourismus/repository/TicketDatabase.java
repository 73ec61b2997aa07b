/*
 * Room database whose only data access object is TicketDao.
 */
package com.elnorex.tourismus.repository;

import androidx.room.RoomDatabase;

public abstract class TicketDatabase extends RoomDatabase
{
    public abstract TicketDao getTicketDao();
}
