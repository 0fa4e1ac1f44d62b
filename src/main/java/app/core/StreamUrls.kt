@file:JvmName("StreamUrls")

package app.core

import android.net.Uri
import androidx.media3.common.util.UriUtil
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

internal fun normalizeStreamUrl(raw: String, sourceUrl: String): String {
    val cleaned = cleanUrl(raw)
    if (cleaned.isBlank()) return ""

    // JSON and HTML escapes are undone before percent-decoding, so an escaped slash or ampersand
    // cannot survive into the decoded URL.
    var value = cleaned
        .replace("&amp;", "&")
        .replace("\\/", "/")
        .replace("\\u002F", "/")
        .replace("\\u003A", ":")
        .replace("\\u003D", "=")
        .replace("\\u0026", "&")
        .trim()

    // If Uri.decode throws, the undecoded text is kept rather than dropping the link.
    value = runCatching { Uri.decode(value) }.getOrDefault(value)
    // Decoding can expose quotes or label suffixes that were encoded, so the cleanup runs a second
    // time.
    value = cleanUrl(value)

    // The check runs after decoding, so a percent-encoded javascript: prefix is rejected too.
    if (value.startsWith("javascript:", ignoreCase = true)) return ""
    value = when {
        value.startsWith("//") -> "https:$value"
        value.startsWith("ws://", ignoreCase = true) || value.startsWith("wss://", ignoreCase = true) -> trimUrl(value)
        value.startsWith("http://", ignoreCase = true) || value.startsWith("https://", ignoreCase = true) -> value
        value.startsWith("file:/", ignoreCase = true) -> value
        sourceUrl.isNotBlank() -> runCatching { UriUtil.resolve(sourceUrl, value) }.getOrDefault(value)
        else -> value
    }

    return value.trim()
}

/**
 * Local files count as HLS only when they end in .m3u8. Remote URLs match on any playlist or path
 * marker.
 */
internal fun isHlsUrl(url: String, mime: String): Boolean {
    val clean = trimUrl(url)
    val lower = clean.lowercase(Locale.US)
    if (lower.startsWith("file:/")) {
        return lower.endsWith(".m3u8")
    }
    val hlsLike = lower.contains(".m3u8") ||
        lower.contains("master.m3u8") ||
        lower.contains("master.txt") ||
        lower.contains(".urlset/master") ||
        isIndexTxt(lower) ||
        lower.contains("/hls/") ||
        lower.contains("/hls2/") ||
        lower.contains("/hls3/") ||
        lower.contains("/stream/v1/") ||
        lower.contains("/stream/v2/")
    // Matches from isBlockedDomain are also treated as HLS-like here, and in isStreamUrl.
    return hlsLike || isBlockedDomain(lower)
}

/**
 * The markers are lowercase and matched case-sensitively, so callers pass an already lowercased
 * URL.
 */
internal fun isIndexTxt(url: String): Boolean {
    if (url.contains("/hls3/") && url.contains(".txt")) return true
    if (url.contains("index-f") && url.contains(".txt")) return true
    return false
}

/**
 * Returns true for any listed host, or for a .json or .js path that also carries the listed query
 * or path markers.
 */
internal fun isBlockedDomain(url: String): Boolean {
    if (url.contains("manar1.beauty") || url.contains("manar2.beauty") ||
        url.contains("manar2.shop") || url.contains("manar3.beauty") ||
        url.contains("manar4.beauty") || url.contains("manar1.shop")) return true
    if (url.contains(".json") && (url.contains("token=") || url.contains("/x1/"))) return true
    if (url.contains(".js") && url.contains("/x1/")) return true
    return false
}

/**
 * Both a known CDN host fragment and a media or signed-query marker must be present. A bare CDN
 * host page does not count.
 */
internal fun isCdnVideoUrl(url: String): Boolean {
    val cdnHosts = url.contains("cdnz.quest") || url.contains("grzcdn.") ||
        url.contains("miravd.") || url.contains("mirzavod.") || url.contains("mwdy.") ||
        url.contains("vidoba.") || url.contains("vidroba.") || url.contains("vidspeed") ||
        url.contains("videospeed")
    if (!cdnHosts) return false
    return url.contains(".m3u8") || url.contains(".mp4") || url.contains(".mpd") ||
        url.contains("master") || url.contains("/hls") || url.contains("/stream") ||
        url.contains("/download") || url.contains("token=") || url.contains("expires=") ||
        url.contains("sig=") || url.contains("auth=")
}

/**
 * Any one of the listed keys holding a past time makes the URL expired. Trailing non-digits are
 * ignored, so "expires=1700000000abc" reads as 1700000000. Thirty seconds of grace are allowed.
 * Parse failures count as not expired.
 */
internal fun isExpiredUrl(url: String): Boolean {
    return runCatching {
        val uri = Uri.parse(url)
        val nowSeconds = System.currentTimeMillis() / 1000L
        listOf("expires", "exp", "e", "expire").any { key ->
            val raw = uri.getQueryParameter(key).orEmpty().trim()
            if (raw.isBlank()) return@any false
            val number = raw.takeWhile { it.isDigit() }.toLongOrNull() ?: raw.toLongOrNull() ?: return@any false
            number > 0L && number < nowSeconds - 30L
        }
    }.getOrDefault(false)
}

/**
 * Uses substring checks so parameters such as "; charset=" after the MIME type still match.
 */
internal fun isVideoContentType(contentType: String): Boolean {
    val type = contentType.lowercase(Locale.US)
    return type.startsWith("video/") || type.contains("application/vnd.apple.mpegurl") ||
        type.contains("application/x-mpegurl") || type.contains("application/dash+xml")
}

/**
 * Null gives "". The host name check comes before the alias table, so any label containing it is
 * classified as "ostora". Unknown labels come back trimmed and lowercased.
 */
internal fun classifySource(source: String?): String {
    val value = source.orEmpty().trim()
    val lower = value.lowercase(Locale.US)
    if (isOstoraHost(lower)) return "ostora"
    return when (lower) {
        "supported host",
        "supported-host",
        "extractor",
        "extract_server",
        "webview" -> "supported_host"
        "extra_stream",
        "extra_m3u8",
        "extra-m3u8",
        "extram3u8",
        "extar" -> "extra"
        else -> lower
    }
}

internal fun scoreUrl(url: String, contentType: String): Int {
    val clean = trimUrl(url)
    val lower = clean.lowercase(Locale.US)
    var score = 0
    if (lower.startsWith("https://")) score += 20
    if (lower.startsWith("http://")) score += 10
    if (lower.contains(".m3u8") || lower.contains("master.m3u8") || lower.contains("master.txt") ||
        lower.contains(".urlset/master") || isIndexTxt(lower)) score += 220
    if (lower.contains(".mpd")) score += 200
    if (lower.contains("googlevideo.com/videoplayback")) score += 180
    if (isCdnVideoUrl(lower)) score += 175
    if (lower.contains("okcdn.ru/")) score += 150
    if (lower.contains(".mp4")) score += 130
    if (lower.contains("/stream/v1/") || lower.contains("/stream/v2/") ||
        lower.contains("/hls/") || lower.contains("/hls2/") || lower.contains("/hls3/")) score += 90
    if (lower.contains("token=") || lower.contains("sig=") || lower.contains("expires=") || lower.contains("auth=")) score += 45
    if (lower.contains("embed") || lower.endsWith(".php") || lower.endsWith(".html") || lower.endsWith(".htm")) score -= 130
    if (lower.startsWith("blob:") || lower.startsWith("javascript:")) score -= 400
    if (isExpiredUrl(lower)) score -= 500
    if (isVideoContentType(contentType)) score += 40
    return score
}

/**
 * Local files always pass. Any other non-http(s) scheme fails before the content type is
 * consulted.
 */
internal fun isStreamUrl(url: String, contentType: String): Boolean {
    val clean = trimUrl(url).trim()
    if (clean.isBlank()) return false
    val lower = clean.lowercase(Locale.US)
    if (lower.startsWith("file:/")) return true
    if (!lower.startsWith("http://") && !lower.startsWith("https://")) return false

    return lower.contains(".mpd") ||
        lower.contains(".mp4") ||
        lower.contains(".mkv") ||
        lower.contains(".webm") ||
        lower.contains("googlevideo.com/videoplayback") ||
        isCdnVideoUrl(lower) ||
        (lower.contains("okcdn.ru/") && lower.contains("sig=") && lower.contains("expires=")) ||
        lower.contains(".m3u8") ||
        lower.contains("master.m3u8") ||
        lower.contains("master.txt") ||
        lower.contains(".urlset/master") ||
        isIndexTxt(lower) ||
        lower.contains("/hls/") ||
        lower.contains("/hls2/") ||
        lower.contains("/hls3/") ||
        lower.contains("/stream/v1/") ||
        lower.contains("/stream/v2/") ||
        isBlockedDomain(lower) ||
        isVideoContentType(contentType)
}

/**
 * Covers watch, embed, shorts, music and short-link forms, plus the no-cookie embed domain.
 */
internal fun isYoutubeUrl(url: String): Boolean {
    val lower = url.trim().lowercase(Locale.US)
    return lower.contains("youtube.com/watch") ||
        lower.contains("youtube.com/embed/") ||
        lower.contains("youtube.com/shorts/") ||
        lower.contains("music.youtube.com/watch") ||
        lower.contains("youtu.be/") ||
        lower.contains("youtube-nocookie.com/embed/")
}

/**
 * Matches anywhere in the string, in several Latin and Arabic spellings, so it also works on
 * free-text source labels.
 */
internal fun isOstoraHost(url: String): Boolean {
    val lower = url.trim().lowercase(Locale.US)
    return lower.contains("ostora") ||
        lower.contains("ostoura") ||
        lower.contains("alostora") ||
        lower.contains("elostora") ||
        lower.contains("الاسطورة") ||
        lower.contains("الأسطورة") ||
        lower.contains("اسطورة") ||
        lower.contains("أسطورة")
}

/**
 * Blank or null input is false.
 */
internal fun hasTurboSource(url: String?): Boolean {
    val value = url?.trim().orEmpty()
    return value.isNotBlank() && (value.startsWith("turbo://", ignoreCase = true) || findTurboSource(value) != null)
}

internal fun findTurboSource(raw: String?): String? {
    val value = raw?.trim().orEmpty()
    if (value.isBlank()) return null
    if (value.startsWith("turbo://", ignoreCase = true)) return value

    return runCatching {
        val uri = Uri.parse(value)
        val keys = linkedSetOf(
            "me_url",
            "me_channel",
            "channel",
            "stream",
            "stream_id",
            "source",
            "source_url",
        )
        uri.queryParameterNames.forEach { key ->
            val normalizedKey = key.lowercase(Locale.US)
            if (normalizedKey in keys) {
                // The non-local return ends the whole runCatching block with the first usable
                // value.
                buildTurboUrl(uri.getQueryParameter(key), normalizedKey)?.let { return@runCatching it }
            }
        }

        val path = uri.path.orEmpty()
        val pathMarker = "/live/me_channel"
        val markerIndex = path.lowercase(Locale.US).indexOf(pathMarker)
        if (markerIndex >= 0) {
            path.substring(markerIndex + pathMarker.length)
                .trimStart('/')
                .substringBefore('/')
                .takeIf { it.isNotBlank() }
                ?.let { buildTurboUrl(it, "me_channel") }
                ?.let { return@runCatching it }
        }

        val lowerValue = value.lowercase(Locale.US)
        // dropLast removes the '=', so the source name matches the whitelist in buildTurboUrl.
        listOf("me_url=", "me_channel=", "channel=", "stream=", "stream_id=", "source_url=", "source=")
            .firstNotNullOfOrNull { marker ->
                val start = lowerValue.indexOf(marker)
                if (start < 0) return@firstNotNullOfOrNull null
                val rawValue = value.substring(start + marker.length).substringBefore('&')
                buildTurboUrl(rawValue, marker.dropLast(1))
            }
    }.getOrNull()
}

internal fun buildTurboUrl(rawValue: String?, source: String): String? {
    val value = rawValue?.trim()?.takeIf { it.isNotBlank() } ?: return null
    // Decode up to three times to unwrap nested percent-encoding.
    val decoded = (0..2).fold(value) { current, _ ->
        runCatching { URLDecoder.decode(current, StandardCharsets.UTF_8.name()).trim() }.getOrDefault(current)
            .takeIf { it != current } ?: current
    }
    if (decoded.startsWith("turbo://", ignoreCase = true)) return decoded
    val lower = decoded.lowercase(Locale.US)
    // A value that is itself a web URL is not treated as a channel id.
    if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ws://") || lower.startsWith("wss://")) return null
    if (source != "me_url" && source != "source" && source != "stream" &&
        source != "stream_id" && source != "channel" && source != "me_channel" &&
        source != "source_url"
    ) return null
    return "turbo://$decoded"
}

/**
 * Only strips surrounding whitespace.
 */
internal fun trimUrl(url: String): String {
    return url
        .trim()
}

internal fun cleanUrl(url: String?): String {
    var clean = url.orEmpty().trim()
    if (clean.isBlank()) return ""

    val lower = clean.lowercase(Locale.US)
    val labelMarkers = listOf(
        "\",label",
        "',label",
        ",label:",
        "},label",
        "%22,label",
        "%27,label",
        "\\x22,label",
        "\\u0022,label",
    )
    for (marker in labelMarkers) {
        val index = lower.indexOf(marker)
        if (index > 0) {
            clean = clean.substring(0, index)
            break
        }
    }

    return clean.trim().trim { it == '"' || it == '\'' || it == '}' || it == '{' || it == '[' || it == ']' || it == ',' || it == ';' || it == '`' }.trim()
}

/**
 * Returns "" for null, blank or relative input, or when parsing fails. Otherwise it returns the
 * host in lowercase.
 */
internal fun extractHost(value: String?): String {
    if (value.isNullOrBlank()) return ""
    return runCatching { Uri.parse(value.trim()).host.orEmpty().lowercase(Locale.US) }.getOrDefault("")
}

internal fun parseKeyValueLines(value: String?): LinkedHashMap<String, String> {
    val headers = linkedMapOf<String, String>()
    value.orEmpty().lines().forEach { line ->
        val trimmed = line.trim()
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return@forEach
        val index = trimmed.indexOf(':')
        if (index <= 0) return@forEach
        val key = trimmed.substring(0, index).trim()
        val rawValue = trimmed.substring(index + 1).trim()
        if (key.isNotEmpty() && rawValue.isNotEmpty()) {
            headers[key] = rawValue
        }
    }
    return headers
}
