/*
 * Checks a string against an exact allow-list of https YouTube links and pulls out the
 * 11-character video ID. videoId parses the string with URI, checks the scheme, user info and
 * port, then chooses by host. For youtu.be it takes the single path segment. For the long hosts it
 * takes the v parameter on /watch, or the segment after /shorts/, /embed/ or /live/. Each
 * candidate then goes through valid, which applies the ID pattern.
 */
package fr.zalvilio.sanctuary26.ambiance.white_disc;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/** Exact YouTube URL allow-list. */
public final class WhiteDiscUrl {
    public static final int MAXIMUM_URL_LENGTH = 256;
    public static final int VIDEO_ID_LENGTH = 11;
    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{" + VIDEO_ID_LENGTH + "}");
    private static final Set<String> LONG_HOSTS = Set.of(
            "youtube.com", "www.youtube.com", "m.youtube.com", "music.youtube.com");

    private WhiteDiscUrl() {
    }

    public static Optional<String> videoId(String value) {
        // The length limit is checked before stripping, so surrounding whitespace counts toward
        // the 256 characters.
        if (value == null || value.isBlank() || value.length() > MAXIMUM_URL_LENGTH) return Optional.empty();
        try {
            var uri = new URI(value.strip());
            // A port of -1 means none was given. A URL with port 8443 is refused.
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getUserInfo() != null
                    || uri.getPort() != -1 && uri.getPort() != 443) return Optional.empty();
            var host = uri.getHost();
            if (host == null) return Optional.empty();
            host = host.toLowerCase(Locale.ROOT);
            // A raw path of "/abcdefghijk" gives "abcdefghijk" and passes. A path of "/a/b" gives
            // "" and fails.
            if ("youtu.be".equals(host)) return valid(singlePathSegment(uri.getRawPath()));
            if (!LONG_HOSTS.contains(host)) return Optional.empty();
            var path = uri.getRawPath();
            if ("/watch".equals(path)) return valid(queryParameter(uri.getRawQuery(), "v"));
            for (var prefix : new String[]{"/shorts/", "/embed/", "/live/"}) {
                if (path != null && path.startsWith(prefix)) {
                    // A trailing slash, as in "/shorts/abcdefghijk/", leaves a "/" in the segment,
                    // so it is refused.
                    return valid(singlePathSegment(path.substring(prefix.length())));
                }
            }
        } catch (URISyntaxException ignored) {
            return Optional.empty();
        }
        // A long host with any other path ends up here.
        return Optional.empty();
    }

    public static boolean validVideoId(String value) {
        return value != null && VIDEO_ID.matcher(value).matches();
    }

    /** Builds the canonical watch URL for a validated video ID. */
    public static String canonicalUrl(String videoId) {
        if (!validVideoId(videoId)) throw new IllegalArgumentException("Invalid YouTube video ID");
        return "https://www.youtube.com/watch?v=" + videoId;
    }

    private static String singlePathSegment(String path) {
        // "" stands for rejection because it never matches the ID pattern.
        if (path == null || path.isEmpty()) return "";
        var value = path.startsWith("/") ? path.substring(1) : path;
        return value.contains("/") ? "" : value;
    }

    private static String queryParameter(String query, String name) {
        if (query == null) return "";
        String found = null;
        // The query stays raw, so a percent-encoded ID fails the pattern. "v=abcdefghijk&t=5"
        // yields "abcdefghijk".
        for (var parameter : query.split("&", -1)) {
            int equals = parameter.indexOf('=');
            // Skips parameters that have no name, or no '=' at all.
            if (equals <= 0 || !name.equals(parameter.substring(0, equals))) continue;
            // A repeated parameter is ambiguous and rejected.
            if (found != null) return "";
            found = parameter.substring(equals + 1);
        }
        return found == null ? "" : found;
    }

    private static Optional<String> valid(String candidate) {
        return validVideoId(candidate) ? Optional.of(candidate) : Optional.empty();
    }
}
