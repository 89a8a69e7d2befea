/*
 * Sends JSON requests over HTTP or HTTPS and turns the reply into a typed result or a typed
 * exception. Each verb method (get, post, patch, put, delete) first asks hasInternetConnection,
 * then calls connect, which opens the connection, sets headers, writes any body and packs the
 * status, length and one body stream into a Response. The verb method then switches on
 * responseCode. For 200–204 it parses the body with the shared gson, either into one object of a
 * Class or into a List built from a reflected Type. For the listed 4xx/5xx codes it reads err and
 * throws a matching exception.
 */
package com.lanlalor.framework.managers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.lanlalor.framework.R
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.BadRequestException
import com.lanlalor.framework.exceptions.ForbiddenException
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.NotFoundException
import com.lanlalor.framework.exceptions.NotImplementedException
import com.lanlalor.framework.exceptions.ServerErrorException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.exceptions.ValidationException
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.LongSerializationPolicy
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.apache.commons.io.IOUtils

/**
 * The Context is used only to read string resources for header names and values and to reach the
 * connectivity service. No request state survives between calls, since each connect builds its own
 * Response.
 */
class NetworkManager(private val _context: Context) {

    /**
     * Compared against URL.protocol in connect; any other protocol takes the plain
     * HttpURLConnection branch.
     */
    private val HTTPS_SCHEMA = "https"

    /**
     * Built once in init and shared by every parse in the verb methods, so adapters registered
     * there apply to all responses.
     */
    val gson: Gson

    init {
        // primitive doubles are written as rounded integers
        val serializer = JsonSerializer<Double> { src, typeOfSrc, context ->
            if (src == null)
                // src arrives through a Java interface, so a null has to be checked by hand.
                // Math.round then maps 2.5 to 3, 2.4 to 2 and -2.5 to -2.
                throw NullPointerException()
            // Math.round on a Double returns a Long, so the JSON primitive is written as an
            // integer, for example 3, with no fraction.
            JsonPrimitive(Math.round(src))
        }
        val builder = GsonBuilder()
        // DEFAULT writes longs as JSON numbers rather than as strings.
        builder.setLongSerializationPolicy(LongSerializationPolicy.DEFAULT)
        // Keyed on the primitive double type, which covers non-null Kotlin Double fields; boxed
        // Double? fields map to java.lang.Double and are not matched by this key.
        builder.registerTypeAdapter(Double::class.javaPrimitiveType, serializer)
        gson = builder.create()
    }

    /**
     * Performs one request and returns the raw result without judging the status; callers decide
     * what each code means and read whichever of io or err is set. An invalid route makes the URL
     * constructor throw MalformedURLException, which is an IOException.
     */
    @Throws(IOException::class, NullPointerException::class)
    fun connect(method: String, route: String, contentType: String?, token: String?, jsonToSend: String?): Response {
        val url = URL(route)
        // Logs the full route at WARNING level on every request, both HTTP and HTTPS.
        CommonLogger.log("url", url.toString(), LogType.WARNING)
        val response = Response()
        var inputStream: InputStream? = null
        var errStream: InputStream? = null
        if (url.protocol ==
                HTTPS_SCHEMA) {
            //https connection
            val conn = url.openConnection() as HttpsURLConnection
            // The method must be set before outputStream or responseCode is touched, because
            // either one opens the connection, and resetting the method after that fails.
            conn.requestMethod = method
            // Every verb method in this class passes null for contentType, so their requests all
            // carry the json_type resource as the content type.
            conn.setRequestProperty(_context.getString(R.string.content_type_key), if (contentType == null) _context.getString(R.string.json_type) else contentType)
            // Accept is always json_type, whatever contentType is.
            conn.setRequestProperty(_context.getString(R.string.accept_type_key), _context.getString(R.string.json_type))
            if (token != null)
                // On HTTPS the token is sent with a "Bearer " prefix, so callers pass the bare
                // token.
                conn.setRequestProperty(_context.getString(R.string.authorization_key), "Bearer " + token)
            // A null or empty body sends nothing. doOutput has to be true before outputStream is
            // requested, or the stream cannot be obtained.
            if (jsonToSend != null && jsonToSend.isNotEmpty()) {
                conn.doOutput = true
                // The outgoing body is logged at INFO level only in this branch.
                CommonLogger.log("Networking", jsonToSend, LogType.INFO)
                val os = conn.outputStream
                os.write(jsonToSend.toByteArray(charset("UTF-8")))
                // Flushing pushes the bytes out before responseCode waits for the server's reply.
                os.flush()
            }
            // Reading the status sends the request if it has not gone yet and blocks until the
            // status line arrives. Network failures surface here as IOException.
            response.responseCode = conn.responseCode
            // Any status below 400, including 3xx, is read from inputStream. 400 and above is read
            // from errorStream (empty when the server sent no body), so exactly one of io and err
            // is set on the returned Response.
            if (response.responseCode < 400) {
                inputStream = conn.inputStream
            } else {
                // errorStream is null when an error reply has no body. The empty stream keeps err
                // non-null, so the verb methods' err!! reads "" instead of throwing
                // NullPointerException.
                errStream = conn.errorStream ?: IOUtils.toInputStream("", "utf-8")
            }
            // HttpURLConnection gives -1 here when the reply has no Content-Length header, for
            // example with chunked transfer.
            response.contentLength = conn.contentLength

        } else {
            //http connection
            val conn = url.openConnection() as HttpURLConnection
            // Same method and header setup as the HTTPS branch. Only the authorization value below
            // differs.
            conn.requestMethod = method
            conn.setRequestProperty(_context.getString(R.string.content_type_key), if (contentType == null) _context.getString(R.string.json_type) else contentType)
            conn.setRequestProperty(_context.getString(R.string.accept_type_key), _context.getString(R.string.json_type))
            if (token != null)
                // Here the token is sent exactly as given, without the "Bearer " prefix the HTTPS
                // branch adds.
                conn.setRequestProperty(_context.getString(R.string.authorization_key), token)

            // Same body rule as HTTPS (skipped when null or empty), but the body is not logged in
            // this branch.
            if (jsonToSend != null && jsonToSend.isNotEmpty()) {
                conn.doOutput = true
                val os = conn.outputStream
                os.write(jsonToSend.toByteArray(charset("UTF-8")))
                os.flush()
            }
            response.responseCode = conn.responseCode
            if (response.responseCode < 400) {
                inputStream = conn.inputStream
                // Setting both locals in each arm makes the one-stream split explicit, matching
                // what the HTTPS branch gets from the initial nulls.
                errStream = null
            } else {
                inputStream = null
                errStream = conn.errorStream ?: IOUtils.toInputStream("", "utf-8")
            }
            response.contentLength = conn.contentLength
        }

        // Whichever stream was not chosen stays null on the Response.
        response.io = inputStream
        response.err = errStream
        return response
    }

    /**
     * When no network is active, ConnectivityManager returns null.
     */
    val activeNetworkInfo: NetworkInfo?
        get() {
            // The service is looked up on each access, so every read of this property reflects the
            // current network state rather than a cached one.
            val cm = _context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.activeNetworkInfo
        }

    /**
     * No active network, or any exception, is reported as no connection rather than propagated.
     */
    fun hasInternetConnection(): Boolean {
        try {
            // A missing network makes the safe call yield null, and the elvis turns that into
            // false.
            return activeNetworkInfo?.isConnected ?: false
        } catch (e: Exception) {
            // For example, getActiveNetworkInfo throws SecurityException when the app lacks the
            // network-state permission; that case lands here as false.
            return false
        }

    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Returns one object parsed from the body. Passing Int::class.javaPrimitiveType skips the body
     * and returns the status itself, so a 204 reply yields 204. For any other class, an empty body
     * makes gson.fromJson return null.
     */
    operator fun <T> get(route: String, token: String?, classType: Class<T>): T {
        // The connectivity check runs before connect, so an offline device fails here without
        // opening a socket. The exception carries the NetworkInfo, which may be null.
        if (!hasInternetConnection()) throw InternetAccessException(activeNetworkInfo, "no internet connection")
        val response = connect("GET", route, null, token, null)
        // Only the exact codes listed are matched. Other 2xx codes such as 206, and every 3xx
        // code, fall to else along with unlisted errors such as 405.
        when (response.responseCode) {
            200, 201, 202, 203, 204 ->
                return if (classType == Int::class.javaPrimitiveType) {
                    // With classType set to primitive int, T is Int, so the boxed status code
                    // satisfies the cast.
                    response.responseCode as T
                } else {
                    // io is set here because every matched code is below 400, which connect routes
                    // to inputStream.
                    gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
                }
            // err is non-null for any status of 400 or more because of the empty-stream fallback
            // in connect. The server's error text, possibly "", becomes the message.
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            // In this overload the else branch passes the error body as the IOException message
            // when err exists, for example on a 405. For an unmatched code below 400, err is null
            // and the message is null.
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException(response.err?.let { IOUtils.toString(it, "utf-8") })
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * modelType must describe the whole list, for example TypeToken<List<Item>>(){}.type, so gson
     * knows the element class. This overload has no status-code shortcut.
     */
    operator fun <T> get(route: String, token: String?, modelType: Type): List<T> {
        if (!hasInternetConnection()) {
            throw InternetAccessException(activeNetworkInfo, "No internet connection found")
        }
        val response = connect("GET", route, null, token, null)
        // Unmatched codes in this overload throw an IOException with no message, and the error
        // body is never read.
        when (response.responseCode) {
            200, 201, 202, 203, 204 -> {
                // On an empty or 204 body gson yields null, which gives an empty list.
                return gson.fromJson<List<T>>(IOUtils.toString(response.io!!, "utf-8"), modelType) ?: ArrayList()
            }
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * jsonToSend is required, but an empty string still sends no body, because connect skips empty
     * bodies.
     */
    fun <T> post(route: String, token: String?, jsonToSend: String, classType: Class<T>): T {
        if (!hasInternetConnection())
            throw InternetAccessException(activeNetworkInfo, "No internet connection")
        val response = connect("POST", route, null, token, jsonToSend)
        // The status of every POST is logged before it is interpreted.
        CommonLogger.log("response", "response: " + response.responseCode, LogType.WARNING)
        when (response.responseCode) {
            200, 201, 202, 203, 204 ->
                return if (classType == Int::class.javaPrimitiveType) {
                    response.responseCode as T
                } else {
                    gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
                }
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Same list parsing and error mapping as the list get. The only difference is that the body is
     * sent as a POST.
     */
    fun <T> post(route: String, token: String?, jsonToSend: String, modelType: Type): List<T> {
        if (!hasInternetConnection()) {
            throw InternetAccessException(activeNetworkInfo, "No internet connection")
        }
        val response = connect("POST", route, null, token, jsonToSend)
        when (response.responseCode) {
            // A 204 or empty reply body makes gson return null, which the elvis turns into an
            // empty ArrayList.
            200, 201, 202, 203, 204 -> return gson.fromJson<List<T>>(IOUtils.toString(response.io!!, "utf-8"), modelType) ?: ArrayList()
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Single-object PATCH, with the same status-code shortcut and error mapping as get and post.
     */
    fun <T> patch(route: String, token: String?, jsonToSend: String, classType: Class<T>): T {
        if (!hasInternetConnection()) {
            throw InternetAccessException(activeNetworkInfo, "No internet connection")
        }
        val response = connect("PATCH", route, null, token, jsonToSend)
        when (response.responseCode) {
            200, 201, 202, 203, 204 -> {
                return if (classType == Int::class.javaPrimitiveType) {
                    response.responseCode as T
                } else {
                    gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
                }
            }
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * List PATCH, decoded through modelType just like the list get.
     */
    fun <T> patch(route: String, token: String?, jsonToSend: String, modelType: Type): List<T> {
        if (!hasInternetConnection()) {
            throw InternetAccessException(activeNetworkInfo, "No internet connection")
        }
        val response = connect("PATCH", route, null, token, jsonToSend)
        when (response.responseCode) {
            200, 201, 202, 203, 204 -> return gson.fromJson<List<T>>(IOUtils.toString(response.io!!, "utf-8"), modelType) ?: ArrayList()
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * Unlike the other write methods, jsonToSend is nullable here; null and "" both send a PUT
     * with no body.
     */
    fun <T> put(route: String, token: String?, jsonToSend: String?, classType: Class<T>): T {
        if (!hasInternetConnection())
            throw InternetAccessException(activeNetworkInfo, "No internet connection")
        val response = connect("PUT", route, null, token, jsonToSend)
        when (response.responseCode) {
            200, 201, 202, 203, 204 -> return if (classType == Int::class.javaPrimitiveType) {
                response.responseCode as T
            } else {
                gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
            }
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * List PUT. The body is required here, though an empty string still sends nothing.
     */
    fun <T> put(route: String, token: String?, jsonToSend: String, modelType: Type): List<T> {
        if (!hasInternetConnection()) {
            throw InternetAccessException(activeNetworkInfo, "No Internet connection")
        }
        val response = connect("PUT", route, null, token, jsonToSend)
        when (response.responseCode) {
            200, 201, 202, 203, 204 -> return gson.fromJson<List<T>>(IOUtils.toString(response.io!!, "utf-8"), modelType) ?: ArrayList()
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * DELETE also writes jsonToSend as a body when it is non-empty, using the same UTF-8 path as
     * POST.
     */
    fun <T> delete(route: String, token: String?, jsonToSend: String, classType: Class<T>): T {
        if (!hasInternetConnection())
            throw InternetAccessException(activeNetworkInfo, "No internet connection")
        val response = connect("DELETE", route, null, token, jsonToSend)
        when (response.responseCode) {
            200, 201, 202, 203, 204 -> return if (classType == Int::class.javaPrimitiveType) {
                response.responseCode as T
            } else {
                gson.fromJson(IOUtils.toString(response.io!!, "utf-8"), classType)
            }
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    @Throws(IOException::class, NotFoundException::class, UnAuthorizeException::class, ServerErrorException::class,
            NotImplementedException::class, ForbiddenException::class, ValidationException::class,
            InternetAccessException::class, BadRequestException::class)
    /**
     * List DELETE, sharing the null-to-empty-list fallback of the other list overloads.
     */
    fun <T> delete(route: String, token: String?, jsonToSend: String, modelType: Type): List<T> {
        if (!hasInternetConnection()) {
            throw InternetAccessException(activeNetworkInfo, "No Internet connection")
        }
        val response = connect("DELETE", route, null, token, jsonToSend)
        when (response.responseCode) {
            200, 201, 202, 203, 204 -> return gson.fromJson<List<T>>(IOUtils.toString(response.io!!, "utf-8"), modelType) ?: ArrayList()
            400 -> throw BadRequestException(IOUtils.toString(response.err!!, "utf-8"))
            401 -> throw UnAuthorizeException(IOUtils.toString(response.err!!, "utf-8"))
            403 -> throw ForbiddenException(IOUtils.toString(response.err!!, "utf-8"))
            404 -> throw NotFoundException(IOUtils.toString(response.err!!, "utf-8"))
            422 -> throw ValidationException(IOUtils.toString(response.err!!, "utf-8"))
            500 -> throw ServerErrorException(IOUtils.toString(response.err!!, "utf-8"))
            501 -> throw NotImplementedException(IOUtils.toString(response.err!!, "utf-8"))
            else -> throw IOException()
        }
    }

    /**
     * Declared inner, so each instance keeps a reference to the NetworkManager that created it.
     * connect is the only code that creates one.
     */
    inner class Response {
        /**
         * Stays 0 until connect stores the real status.
         */
        var responseCode: Int = 0
        /**
         * The body stream for statuses below 400. It is handed back unread, and the verb methods
         * consume it with IOUtils.toString.
         */
        var io: InputStream? = null
        var err: InputStream? = null
        /**
         * Copied from the connection; -1 when the length header is absent.
         */
        var contentLength: Int = 0
    }
}
