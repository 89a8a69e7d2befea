/*
 * Runs NetworkManager against a local JDK HttpServer whose answer status is the last path segment,
 * so each rule that maps a status to a result or an exception is checked over real HTTP. A new
 * server starts with each test instance and is stopped after each test, and url builds addresses
 * to it. The companion's init installs a URL handler for the okhttp scheme, which the PATCH test
 * needs.
 */
package com.syvolin.co.movil.rules

import android.net.ConnectivityManager
import com.android.okhttp.HttpHandler
import com.google.gson.reflect.TypeToken
import com.lanlalor.framework.exceptions.BadRequestException
import com.lanlalor.framework.exceptions.ForbiddenException
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.NotFoundException
import com.lanlalor.framework.exceptions.NotImplementedException
import com.lanlalor.framework.exceptions.ServerErrorException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.exceptions.ValidationException
import com.lanlalor.framework.managers.NetworkManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLStreamHandler

@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    /** Answers with the status named by the path's last part; the body is ["METHOD","status"], none under /e/. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val status = exchange.requestURI.path.substringAfterLast('/').toInt()
            val body = "[\"${exchange.requestMethod}\",\"$status\"]".toByteArray()
            // A length of -1 tells sendResponseHeaders that no body follows; 204 is sent that way,
            // and /e/ paths test error statuses that carry no body.
            val empty = status == 204 || exchange.requestURI.path.startsWith("/e/")
            // Drains any POST, PUT or PATCH payload before answering.
            exchange.requestBody.readBytes()
            exchange.sendResponseHeaders(status, if (empty) -1 else body.size.toLong())
            if (!empty) exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }
    private val network = NetworkManager(RuntimeEnvironment.getApplication())
    private fun url(status: Int, scheme: String = "http", path: String = "s") = "$scheme://127.0.0.1:${server.address.port}/$path/$status"

    @After
    fun stop() = server.stop(0)

    @Test
    fun statusesGiveResultsOrTheirExceptions() {
        val listType = object : TypeToken<MutableList<String>>() {}.type
        // The forms the app's tasks use; with Int the status itself is the result.
        val statusCalls = listOf<(String) -> Any?>(
                { network.get(it, null, Int::class.java) },
                { network.post(it, null, "{}", Int::class.java) },
                { network.put(it, null, null, Int::class.java) })
        // calls adds a list-typed GET to the Int forms, so each error status is also checked on a
        // call that parses a body.
        val calls = statusCalls + { url: String -> network.get<String>(url, null, listType) }
        // Each form is expected to return the status itself for every status from 200 to 204; for
        // example, url(203) gives 203.
        for (status in 200..204) for (call in statusCalls) assertEquals(status, call(url(status)))
        assertEquals(listOf("GET", "200"), network.get<String>(url(200), null, listType))
        // A 204 with no body is expected to give an empty list, not null.
        assertEquals(emptyList<String>(), network.get<String>(url(204), null, listType))
        assertEquals(listOf("POST", "201"), network.post(url(201), null, "{}", Array<String>::class.java).toList())

        // 409 and the 2xx status 206 are outside the mapped cases and are expected to give a plain
        // IOException.
        val errors = mapOf(400 to BadRequestException::class.java, 401 to UnAuthorizeException::class.java,
                403 to ForbiddenException::class.java, 404 to NotFoundException::class.java,
                422 to ValidationException::class.java, 500 to ServerErrorException::class.java,
                501 to NotImplementedException::class.java, 409 to IOException::class.java, 206 to IOException::class.java)
        for ((status, type) in errors) for (call in calls) {
            // runCatching turns a throw into a value, so a call that does not fail shows up as a
            // null class, and the status in the message names the failing case.
            val error = runCatching { call(url(status)) }.exceptionOrNull()
            assertEquals("$status", type, error?.javaClass)
            // The error body travels as the message (the else branch carries none).
            if (status != 409 && status != 206) assertTrue(error!!.message!!.endsWith(",\"$status\"]"))
            // With no error body the mapped exception still comes.
            assertEquals("$status", type, runCatching { call(url(status, path = "e")) }.exceptionOrNull()?.javaClass)
        }

        // With no active network info, every call is expected to fail even though the server is
        // up.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        for (call in calls) assertEquals(InternetAccessException::class.java, runCatching { call(url(200)) }.exceptionOrNull()?.javaClass)
    }

    @Test
    fun patchTakes200To204() {
        // Each PATCH goes through the okhttp scheme, and the test collects either the result or
        // the exception's class, so 403 shows up as ForbiddenException.
        val results = listOf(200, 201, 202, 203, 204, 403).map { status ->
            runCatching { network.patch(url(status, "okhttp"), null, "{}", Int::class.java) }
                    .let { it.getOrNull() ?: it.exceptionOrNull()!!.javaClass }
        }
        assertEquals(listOf(200, 201, 202, 203, 204, ForbiddenException::class.java), results)
    }

    companion object {
        init {
            // The JVM's HttpURLConnection refuses PATCH; Android's own (okhttp) takes it as the device
            // does. The scheme "okhttp" reaches this server through it.
            runCatching {
                // A JVM accepts setURLStreamHandlerFactory only once and throws an Error on any
                // later call; runCatching swallows that Error, so a factory installed earlier
                // stays in place. Returning null lets every other scheme fall back to the default
                // handlers.
                URL.setURLStreamHandlerFactory { scheme ->
                    if (scheme != "okhttp") null else object : URLStreamHandler() {
                        // Reopens the URL as plain http with the same host, port and file, so the
                        // request lands on this test's server.
                        override fun openConnection(u: URL) =
                                HttpHandler.createHttpOkUrlFactory(null).open(URL("http", u.host, u.port, u.file))
                    }
                }
            }
        }
    }
}
