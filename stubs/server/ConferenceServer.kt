/*
 * Stand-in for the conference server, which can't be had here: JSON over HTTP POST on a free
 * loopback port, every answer computed from the state that data.json gives and from what the app
 * sends. Used by the tests and by the README's start.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class ConferenceServer(dataFile: File = File("stubs/server/data.json")) {

    class HttpError(val status: Int) : Exception()

    val data = JSONObject(dataFile.readText())
    val crashes: MutableList<JSONObject> = ArrayList()
    val answers: MutableList<JSONObject> = ArrayList()
    /** "user:survey" of every survey that a user has sent. */
    val done: MutableSet<String> = HashSet()
    private val newsRead: MutableSet<String> = HashSet()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): ConferenceServer {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        var type = "application/json; charset=utf-8"
        val (status, body) = try {
            if (path.startsWith("html/")) {
                type = "text/html; charset=utf-8"
                200 to (data.getJSONObject("html").optString(path.removePrefix("html/"), null) ?: throw HttpError(404))
            } else {
                200 to route(path, JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8).ifEmpty { "{}" })).toString()
            }
        } catch (error: HttpError) {
            error.status to "{}"
        } catch (error: Exception) {
            400 to "{}"
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private fun ok(): JSONObject = JSONObject().put("access", true)

    private fun route(path: String, request: JSONObject): JSONObject {
        if (path == "crash") {
            crashes.add(request)
            return JSONObject()
        }
        val userId = data.getJSONArray("users").objects().find {
            it.getString("id") == request.optString("user_id") && it.getString("password") == request.optString("user_password")
        }?.getString("id")
        // News and the programme are open to all; a user who signs the news request reads them.
        if (path == "programme") {
            return ok().put("items", JSONArray(data.getJSONArray("programme").objects().filter { it.getString("start") == request.optString("start") }))
        }
        if (path == "news" && (userId != null || !request.has("user_id"))) {
            if (userId != null) newsRead.add(userId)
            return ok().put("news", data.getJSONArray("news"))
        }
        if (userId == null) {
            if (path == "participant") throw HttpError(403)
            return JSONObject().put("access", false)
        }
        val messages = data.getJSONArray("messages").objects().filter { it.getString("user_id") == userId }
        return when (path) {
            "login" -> ok()
            "counters" -> {
                val counters = ok()
                if (request.optBoolean("news")) counters.put("news", if (userId in newsRead) 0 else data.getJSONArray("news").length())
                if (request.optBoolean("support")) counters.put("support", messages.count { it.getBoolean("organizer") && !it.optBoolean("read") })
                counters
            }
            "support" -> {
                val conversation = messages.toMutableList()
                if (request.has("message")) {
                    val message = JSONObject().put("user_id", userId).put("text", request.getString("message")).put("organizer", false)
                    data.getJSONArray("messages").put(message)
                    conversation.add(message)
                }
                conversation.forEach { if (it.getBoolean("organizer")) it.put("read", true) }
                ok().put("messages", JSONArray(conversation.map { JSONObject(it, arrayOf("text", "organizer")) }))
            }
            "participants" -> ok().put("participants", JSONArray(data.getJSONArray("participants").objects().map {
                JSONObject(it, arrayOf("id", "firstname", "surname", "titles_before", "titles_after"))
            }))
            "participant" -> data.getJSONArray("participants").objects().find { it.getString("id") == request.optString("participant_id") }
                ?: throw HttpError(404)
            "survey" -> {
                if (!request.has("survey_id")) {
                    return ok().put("surveys", JSONArray(data.getJSONArray("surveys").objects().map { surveyInfo(it, userId) }))
                }
                val survey = findSurvey(request)
                val now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                ok().put("survey", surveyInfo(survey, userId).put("in_time", survey.getString("time_from") <= now && now <= survey.getString("time_to")))
            }
            "survey/questions" -> ok().put("questions", JSONArray(findSurvey(request).getJSONArray("questions").objects().map { question ->
                JSONObject(question, arrayOf("id", "name", "description", "type", "maximum", "order", "image", "last", "required"))
                    .put("options", JSONArray(question.getJSONArray("options").objects().map { JSONObject(it, arrayOf("id", "name", "type")) }))
            }))
            "survey/answers" -> {
                val survey = findSurvey(request)
                val given = request.getJSONArray("answers").objects().associateBy { it.getString("question_id") }
                var points = 0
                for (question in survey.getJSONArray("questions").objects()) {
                    val answer = given[question.getString("id")]
                    val chosen = answer?.optJSONArray("options")?.let { ids -> (0 until ids.length()).map { ids.getString(it) } } ?: emptyList()
                    val options = question.getJSONArray("options").objects().filter { it.getString("id") in chosen }
                    val empty = chosen.isEmpty() && answer?.optString("text").isNullOrBlank()
                    if ((question.getBoolean("required") && empty) || chosen.size > question.getInt("maximum") || options.size != chosen.size) {
                        throw HttpError(400)
                    }
                    points += options.count { it.optBoolean("correct") }
                }
                answers.add(request)
                done.add("$userId:${survey.getString("id")}")
                if (survey.getBoolean("is_game")) ok().put("points", points) else ok()
            }
            else -> throw HttpError(404)
        }
    }

    private fun findSurvey(request: JSONObject): JSONObject =
        data.getJSONArray("surveys").objects().find { it.getString("id") == request.optString("survey_id") } ?: throw HttpError(404)

    private fun surveyInfo(survey: JSONObject, userId: String): JSONObject {
        val info = JSONObject(survey, arrayOf("id", "name", "anonymous", "is_game", "time_to"))
        info.put("access", "$userId:${survey.getString("id")}" !in done)
        return info.put("questions_count", survey.getJSONArray("questions").length())
    }
}
