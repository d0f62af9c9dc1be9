/*
 * Runs repository calls and safeApiCall against a StubServer started fresh for each test, and
 * checks what ends up in a LiveData and which error codes come back. setUp points the API base URL
 * at that server before any repository is built. tearDown stops the server and Koin, so the next
 * test starts from nothing. The helper last runs a suspending repository call to completion,
 * drains the main looper, and then reads the LiveData's final value.
 */
package com.ixlavia.app.data

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ProvinceBean
import com.ixlavia.app.data.repository.PassWordLoginRepository
import com.ixlavia.app.data.repository.SelectSiteRepository
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall
import com.ixlavia.base.setApiBaseUrl
import com.ixlavia.base.setToken
import org.koin.core.context.stopKoin
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import retrofit2.HttpException
import retrofit2.Response
import stub.server.StubServer

/** The data layer against the stand-in server: what a repository posts, and safeApiCall's error codes. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * A new server is started for every test, and its base URL is what setApiBaseUrl receives.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        // This has to run before any RemoteDataSource is created in a test, so that every request
        // goes to this server's address.
        setApiBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
        // stopKoin clears the global Koin context; starting Koin again while one is already
        // running fails.
        stopKoin()
    }

    /**
     * Returns only the last value posted, or null if nothing was posted. Earlier states such as
     * loading are overwritten, so the asserts see the final state.
     */
    private fun <T> last(block: suspend (MutableLiveData<ListModel<T>>) -> Unit): ListModel<T>? {
        val live = MutableLiveData<ListModel<T>>()
        runBlocking { block(live) }
        // The posted values are delivered through the main looper, and idling it runs them before
        // value is read.
        shadowOf(Looper.getMainLooper()).idle()
        return live.value
    }

    @Test
    fun successPostsTheServerData() {
        // The server answers the province list with three entries, so the size must be exactly 3
        // and loading must be off.
        val model = last<List<ProvinceBean>> { SelectSiteRepository(RemoteDataSource()).operateProvince(it) }!!
        assertEquals(false, model.showLoading)
        assertEquals(3, model.showSuccess!!.size)
    }

    @Test
    fun serverErrorCodePostsCodeAndMessage() {
        val model = last<Int> { PassWordLoginRepository(RemoteDataSource()).passwordLogin("13800000001", "wrong", it) }!!
        assertEquals(false, model.showLoading)
        // A wrong password yields -1 from the server's body, and the repository passes it on
        // together with a non-empty message.
        assertEquals(-1, model.errorCode)
        assertEquals(true, model.showError!!.isNotEmpty())
    }

    @Test
    fun unknownTokenPostsLoginExpired() {
        // A token the server never issued makes getUserInfo2 report 40001, the same code that HTTP
        // 401 maps to below.
        setToken("no-such-token")
        val model = last<Int> { PassWordLoginRepository(RemoteDataSource()).getUserInfo2(it) }!!
        assertEquals(40001, model.errorCode)
    }

    @Test
    fun httpStatusesMapToTheAppsCodes() = runBlocking {
        // Each pair is an HTTP status and the code safeApiCall must report. 500 has no code of its
        // own and maps to 0.
        for ((status, code) in listOf(401 to 40001, 400 to 40002, 409 to 40008, 500 to 0)) {
            // The block throws before any request is made, so only safeApiCall's mapping of the
            // exception is exercised.
            val result = safeApiCall<Any> { throw HttpException(Response.error<Any>(status, "".toResponseBody())) }
            assertEquals(code, (result as ResultData.Error).code)
        }
    }
}
