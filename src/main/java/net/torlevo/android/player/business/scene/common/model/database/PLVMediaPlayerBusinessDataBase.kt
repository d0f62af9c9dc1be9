/*
 * Declares a Room database for the VOD play-progress entity and exposes one shared instance stored
 * in a single named file. Callers get the progress DAO through INSTANCE. The first access builds
 * the database with the app context from PLVAppUtils, which `!!` requires to be non-null at that
 * moment.
 */
package net.torlevo.android.player.business.scene.common.model.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.pelrinex.foundationsdk.utils.PLVAppUtils
import net.torlevo.android.player.business.scene.vod.model.datasource.database.dao.PLVVodMediaPlayProgressDAO
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress

/**
 *  主要功能: 业务数据库，存放独立的数据库实例
 */
@Database(entities = [PLVVodMediaPlayProgress::class], version = 1)
internal abstract class PLVMediaPlayerBusinessDataBase : RoomDatabase() {

    abstract fun getVodPlayProgressDao(): PLVVodMediaPlayProgressDAO

    companion object {

        private const val databaseName = "plv_media_player_business.db"

        /**
         * SYNCHRONIZED lazy lets concurrent first readers build only one instance. Every later
         * read returns that same cached object.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                PLVAppUtils.getApp()!!,
                PLVMediaPlayerBusinessDataBase::class.java,
                databaseName
            ).build()
        }

    }

}
